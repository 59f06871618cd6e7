/*
 * Lets a filter take over chosen HTML tags while Html's own converter still handles the rest.
 * Given to Html as its tag handler, it puts itself in as the XMLReader's content handler at the
 * first unknown tag. From then on it passes every SAX event to the original handler. At each
 * element start it asks the filter, which may add spans to the shared Editable. If the filter
 * takes the tag, the tag's start and end are hidden from the original handler, but its text still
 * reaches it.
 */
package com.zj.mobile.email.helper;

import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;

import java.util.ArrayDeque;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class HtmlParser implements Html.TagHandler, ContentHandler {
    private final TagFilter filter;
    private ContentHandler delegate;
    private Editable editable;
    /**
     * One entry per open element, true when the filter took the tag, so endElement knows whether
     * to forward the end.
     */
    private ArrayDeque<Boolean> styleStack = new ArrayDeque<>();

    public interface TagFilter {
        boolean accept(boolean z, String str, Editable editable, Attributes attributes);
    }

    /**
     * Matches on the local name and returns the value of the first match, or null when no
     * attribute has that name.
     */
    public static String getAttributeValue(Attributes atts, String name) {
        int length = atts.getLength();
        for (int i = 0; i < length; i++) {
            if (name.equals(atts.getLocalName(i))) {
                return atts.getValue(i);
            }
        }
        return null;
    }

    public HtmlParser(TagFilter filter) {
        this.filter = filter;
    }

    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Installs itself only once; later calls, including the close of the tag that set it up,
        // do nothing.
        if (this.delegate == null) {
            this.editable = output;
            this.delegate = xmlReader.getContentHandler();
            xmlReader.setContentHandler(this);
            // The element that set this up was already started through the original handler, so
            // this false entry makes its end be forwarded too.
            this.styleStack.addLast(Boolean.valueOf(false));
        }
    }

    public void setDocumentLocator(Locator locator) {
        this.delegate.setDocumentLocator(locator);
    }

    public void startDocument() throws SAXException {
        this.delegate.startDocument();
    }

    public void endDocument() throws SAXException {
        this.delegate.endDocument();
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        this.delegate.startPrefixMapping(prefix, uri);
    }

    public void endPrefixMapping(String prefix) throws SAXException {
        this.delegate.endPrefixMapping(prefix);
    }

    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        boolean styleTag = this.filter.accept(true, localName, this.editable, atts);
        this.styleStack.addLast(Boolean.valueOf(styleTag));
        if (!styleTag) {
            this.delegate.startElement(uri, localName, qName, atts);
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        this.delegate.characters(ch, start, length);
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        this.delegate.ignorableWhitespace(ch, start, length);
    }

    public void processingInstruction(String target, String data) throws SAXException {
        this.delegate.processingInstruction(target, data);
    }

    public void skippedEntity(String name) throws SAXException {
        this.delegate.skippedEntity(name);
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        boolean styleTag = this.styleStack.removeLast().booleanValue();
        if (!styleTag) {

            this.delegate.endElement(uri, localName, qName);
        }
        // The filter sees every end, taken or not, with null attributes, after the original
        // handler has handled it.
        this.filter.accept(false, localName, this.editable, null);
    }
}
