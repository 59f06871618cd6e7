package core.mail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The content of a message or of one of its parts.
 */
public interface Body {

    InputStream getInputStream() throws MessagingException;

    void setEncoding(String encoding) throws MessagingException;

    void writeTo(OutputStream out) throws IOException, MessagingException;
}
