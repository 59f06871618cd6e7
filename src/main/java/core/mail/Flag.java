package core.mail;

/**
 * Flags a message can carry on the server.
 */
public enum Flag {
    /**
     * The message has been read.
     */
    SEEN
}
