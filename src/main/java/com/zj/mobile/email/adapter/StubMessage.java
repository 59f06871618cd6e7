/*
 * Supplies a Message that holds no data and ignores all changes. Every setter, header editor,
 * writeTo and the encoding and transport switches have empty bodies and throw nothing despite
 * their throws clauses. Queries answer with fixed defaults: null for single objects and strings,
 * zero for getSize and getId, and false for hasAttachments. Recipients, sender, reply-to,
 * references and header lookups return zero-length arrays.
 */
package com.zj.mobile.email.adapter;

import core.mail.Body;
import core.mail.Message;
import core.mail.MessagingException;
import core.mail.store.UnavailableStorageException;
import core.util.Address;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Set;

public class StubMessage extends Message {

    /**
     * The subject is discarded, so a later getSubject still returns null.
     */
    @Override
    public void setSubject(String subject) throws MessagingException {

    }

    @Override
    public String getSubject() {
        return null;
    }

    @Override
    public void setSentDate(Date sentDate) throws MessagingException {

    }

    @Override
    public Date getSentDate() {
        return null;
    }

    /**
     * A fresh empty array for any recipient type, so loops over recipients simply do nothing.
     */
    @Override
    public Address[] getRecipients(RecipientType type) throws MessagingException {
        return new Address[0];
    }

    @Override
    public void setRecipients(RecipientType type, Address[] addresses) throws MessagingException {

    }

    @Override
    public Address[] getFrom() {
        return new Address[0];
    }

    @Override
    public void setFrom(Address from) throws MessagingException {

    }

    @Override
    public Address[] getReplyTo() {
        return new Address[0];
    }

    @Override
    public void setReplyTo(Address[] replyTo) throws MessagingException {

    }

    @Override
    public String getMessageId() throws MessagingException {
        return null;
    }

    @Override
    public void setInReplyTo(String inReplyTo) throws MessagingException {

    }

    @Override
    public String[] getReferences() throws MessagingException {
        return new String[0];
    }

    @Override
    public void setReferences(String references) throws MessagingException {

    }

    @Override
    public Body getBody() {
        return null;
    }

    @Override
    public String getContentType() throws MessagingException {
        return null;
    }

    @Override
    public String getDisposition() throws MessagingException {
        return null;
    }

    @Override
    public String getContentId() throws MessagingException {
        return null;
    }

    @Override
    public void addHeader(String name, String value) throws MessagingException {

    }

    @Override
    public void setHeader(String name, String value) throws MessagingException {

    }

    /**
     * Every header name answers with an empty array, not null.
     */
    @Override
    public String[] getHeader(String name) throws MessagingException {
        return new String[0];
    }

    @Override
    public int getSize() {
        return 0;
    }

    @Override
    public String getMimeType() throws MessagingException {
        return null;
    }

    /**
     * Returns null rather than an empty set, unlike getHeader, so iterating the result needs a
     * null check.
     */
    @Override
    public Set<String> getHeaderNames() throws UnavailableStorageException {
        return null;
    }

    @Override
    public void removeHeader(String name) throws MessagingException {

    }

    @Override
    public void setBody(Body body) throws MessagingException {

    }

    /**
     * Nothing is written, and the stream is neither flushed nor closed.
     */
    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {

    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public String getPreview() {
        return null;
    }

    @Override
    public boolean hasAttachments() {
        return false;
    }

    @Override
    public InputStream getInputStream() throws MessagingException {
        return null;
    }

    @Override
    public void setEncoding(String encoding) throws UnavailableStorageException {

    }

    @Override
    public void setCharset(String charset) throws MessagingException {

    }

    /**
     * clone yields null instead of a copy.
     */
    @Override
    public Message clone() {
        return null;
    }

    @Override
    public void setUsing7bitTransport() throws MessagingException {

    }
}
