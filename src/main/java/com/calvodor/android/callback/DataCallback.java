/*
 * Callback with two outcomes: onResponse receives a Response, onError receives an ErrorInfo.
 */
package com.calvodor.android.callback;

import com.calvodor.android.http.ErrorInfo;
import com.calvodor.android.http.Response;

public interface DataCallback {

    void onResponse(Response response);

    void onError(ErrorInfo info);

}
