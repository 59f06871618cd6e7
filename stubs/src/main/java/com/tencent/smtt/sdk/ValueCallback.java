// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt, not served): receives a value later, like
// android.webkit.ValueCallback.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {

    void onReceiveValue(T value);
}
