package core.mail.store;

import core.mail.MessagingException;

/**
 * The storage that holds a message is not there (for example the SD card was removed).
 */
public class UnavailableStorageException extends MessagingException {

    private static final long serialVersionUID = 1L;

    public UnavailableStorageException(String message) {
        super(message);
    }

    public UnavailableStorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
