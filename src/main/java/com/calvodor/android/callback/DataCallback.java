package com.calvodor.android.callback;

import com.calvodor.android.http.ErrorInfo;
import com.calvodor.android.http.Response2;

/**
 * Callback for the outcome of a request: either a response or error information.
 */
public interface DataCallback {

    void onResponse(Response2 response);

    void onError(ErrorInfo info);

}
