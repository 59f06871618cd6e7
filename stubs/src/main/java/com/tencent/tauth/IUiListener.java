// Stand-in for the Tencent QQ open SDK's IUiListener (com.tencent.tauth, not served): hears how a QQ
// request ended.
package com.tencent.tauth;

public interface IUiListener {

    void onCancel();

    void onComplete(Object response);

    void onError(UiError error);
}
