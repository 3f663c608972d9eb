/*
 * Abstract serializable base type shared by the response info classes.
 */
package com.rallemex.amen.entity.net.response.base;

import java.io.Serializable;

public abstract class AbstractResponseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

}
