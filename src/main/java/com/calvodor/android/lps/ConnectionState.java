package com.calvodor.android.lps;

/**
 * State of the long connection.
 */
public enum ConnectionState {
    CONNECTING, CONNECTED, DISCONNECTED
}
