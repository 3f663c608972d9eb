package com.tencent.tauth;

/**
 * Stand-in for the QQ open platform callback (com.tencent.tauth.IUiListener).
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
