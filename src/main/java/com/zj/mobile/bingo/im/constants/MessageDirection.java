package com.zj.mobile.bingo.im.constants;

/**
 * Direction (moveType) and send state (sendStatus) of a service-number message.
 */
public final class MessageDirection {
    /** sent by this user */
    public static final int SEND = 1;
    /** received from the service number */
    public static final int RECEIVE = 2;

    public static final int STATUS_SENDING = 0;
    public static final int STATUS_SENT = 1;
    public static final int STATUS_FAILED = 2;

    private MessageDirection() {
    }
}
