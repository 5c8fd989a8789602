// Stand-in for the Tencent QQ open SDK (com.tencent.tauth.IUiListener; vendor SDK, not served here): how a QQ
// share or sign-in reports its outcome.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
