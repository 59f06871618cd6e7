package com.calvodor.sdkbase;

import java.util.ArrayList;

/**
 * Holder of the listener that gets the messages of one business type (ptype).
 */
public final class MessageCenter {
    private MessageCenter() {
    }

    public interface MessageListener {
        void onMessages(ArrayList<String> messages);
    }
}
