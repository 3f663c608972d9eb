/*
 * Abstract serializable base type for request info classes; it declares only a serialVersionUID.
 */
package com.rallemex.amen.entity.net.request.base;

import java.io.Serializable;

/**
 * 请求Info类抽象类
 */

public abstract class AbstractRequestInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
