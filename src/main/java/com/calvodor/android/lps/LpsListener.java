package com.calvodor.android.lps;

/**
 * Told of what arrives on the long connection registered under a key.
 */
public interface LpsListener {
    void onReceiveMessage(String key, String message);

    void onConnectionChange(String key, ConnectionState state);

    void onAuthResult(String key, boolean result);
}
