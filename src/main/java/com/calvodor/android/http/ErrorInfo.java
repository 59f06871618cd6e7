package com.calvodor.android.http;

/**
 * What went wrong with a request, handed to DataCallback.onError.
 */
public class ErrorInfo {
}
