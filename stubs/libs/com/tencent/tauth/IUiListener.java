// Stand-in for com.tencent.tauth.IUiListener (QQ Connect SDK): the answer of a QQ request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
