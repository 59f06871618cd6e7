/*
 * Abstract mail message that is also a Body, so a whole message can be streamed or written out
 * like any single part. This class holds only the server id in mUid. Every header, address, date,
 * body and encoding method is abstract, so how they are stored is up to the subclass. clone is
 * narrowed to return a Message.
 */
package core.mail;

import core.mail.store.UnavailableStorageException;
import core.util.Address;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Set;

/**
 * A mail message. The server-side id ("uid", the mid of the HTTP mail API) lives here; headers,
 * addresses and the body are left to the subclass.
 */
public abstract class Message implements Body {

    /**
     * Kinds of recipients.
     */
    public enum RecipientType {
        TO, CC, BCC,
    }

    /**
     * Null until setUid is called; it is protected so subclasses can read it directly.
     */
    protected String mUid;

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public abstract void setSubject(String subject) throws MessagingException;

    public abstract String getSubject();

    public abstract void setSentDate(Date sentDate) throws MessagingException;

    public abstract Date getSentDate();

    public abstract Address[] getRecipients(RecipientType type) throws MessagingException;

    public abstract void setRecipients(RecipientType type, Address[] addresses) throws MessagingException;

    public abstract Address[] getFrom();

    public abstract void setFrom(Address from) throws MessagingException;

    public abstract Address[] getReplyTo();

    public abstract void setReplyTo(Address[] replyTo) throws MessagingException;

    public abstract String getMessageId() throws MessagingException;

    public abstract void setInReplyTo(String inReplyTo) throws MessagingException;

    public abstract String[] getReferences() throws MessagingException;

    public abstract void setReferences(String references) throws MessagingException;

    public abstract Body getBody();

    public abstract String getContentType() throws MessagingException;

    public abstract String getDisposition() throws MessagingException;

    public abstract String getContentId() throws MessagingException;

    public abstract void addHeader(String name, String value) throws MessagingException;

    public abstract void setHeader(String name, String value) throws MessagingException;

    public abstract String[] getHeader(String name) throws MessagingException;

    /**
     * Declares only UnavailableStorageException, a kind of MessagingException, so callers can
     * catch the narrower type.
     */
    public abstract Set<String> getHeaderNames() throws UnavailableStorageException;

    public abstract void removeHeader(String name) throws MessagingException;

    /**
     * Replaces the content that getBody, writeTo and getInputStream work from.
     */
    public abstract void setBody(Body body) throws MessagingException;

    public abstract int getSize();

    public abstract String getMimeType() throws MessagingException;

    /**
     * A numeric id kept apart from the string uid in mUid; what it counts is left to the subclass.
     */
    public abstract long getId();

    public abstract String getPreview();

    public abstract boolean hasAttachments();

    @Override
    public abstract void writeTo(OutputStream out) throws IOException, MessagingException;

    @Override
    public abstract InputStream getInputStream() throws MessagingException;

    /**
     * Declares UnavailableStorageException next to its parent type, so callers can handle the
     * missing-storage case on its own.
     */
    @Override
    public abstract void setEncoding(String encoding) throws UnavailableStorageException, MessagingException;

    public abstract void setCharset(String charset) throws MessagingException;

    public abstract void setUsing7bitTransport() throws MessagingException;

    /**
     * The covariant return type means callers get a Message without a cast.
     */
    @Override
    public abstract Message clone();
}
