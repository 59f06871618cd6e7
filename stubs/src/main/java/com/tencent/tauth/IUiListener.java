// Stand-in for the Tencent QQ open SDK (com.tencent.tauth, not served), under the obfuscated name the
// callers use for IUiListener: a() = onCancel, a(Object) = onComplete, a(d) = onError.
package com.tencent.tauth;

public interface IUiListener {

    void onCancel();

    void onComplete(Object response);

    void onError(UiError error);
}
