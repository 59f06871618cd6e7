package com.calvodor.android.http;

/**
 * The answer to a request, handed to DataCallback.onResponse.
 */
public class Response {
}
