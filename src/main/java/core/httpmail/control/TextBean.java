/*
 * Describes one text part of a message as a Realm object: an int id, content type, declared
 * length, encoding, offset, decoded-size estimate and the content string. Public getters and
 * setters call realmGet$/realmSet$, which on an unmanaged instance read or write the field and on
 * a Realm proxy can be overridden to reach stored data. No method checks or relates the values, so
 * any bounds between offset, length and content must be kept by the callers.
 */
package core.httpmail.control;

import io.realm.RealmObject;
import io.realm.TextBeanRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class TextBean extends RealmObject implements TextBeanRealmProxyInterface {
	private int id;
	
	private String contentType;
	
	/**
	 * Kept apart from content and never derived from it here. Setting content changes neither this
	 * value nor estimateSize.
	 */
	private int contentLength;
	
	private String encoding;
	
	/**
	 * Plain int with no range check. A new instance holds 0 for id, contentLength, contentOffset
	 * and estimateSize until they are set.
	 */
	private int contentOffset;
	/**
	 * real size of the content after decoding
	 */
	private int estimateSize;	
	
	/**
	 * May be null: neither the constructor nor any setter gives it a default.
	 */
	private String content;

	/**
	 * The realm$injectObjectContext() call runs only when this instance is also a RealmObjectProxy.
	 */
	public TextBean() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	public int getId() {
		return realmGet$id();
	}

	public void setId(int id) {
		realmSet$id(id);
	}

	public String getContentType() {
		return realmGet$contentType();
	}

	public void setContentType(String contentType) {
		realmSet$contentType(contentType);
	}

	public int getContentLength() {
		return realmGet$contentLength();
	}

	public void setContentLength(int contentLength) {
		realmSet$contentLength(contentLength);
	}

	public String getEncoding() {
		return realmGet$encoding();
	}

	public void setEncoding(String encoding) {
		realmSet$encoding(encoding);
	}

	public int getContentOffset() {
		return realmGet$contentOffset();
	}

	public void setContentOffset(int contentOffset) {
		realmSet$contentOffset(contentOffset);
	}

	public int getEstimateSize() {
		return realmGet$estimateSize();
	}

	public void setEstimateSize(int estimateSize) {
		realmSet$estimateSize(estimateSize);
	}

	public String getContent() {
		return realmGet$content();
	}

	public void setContent(String content) {
		realmSet$content(content);
	}

	@Override
	public String realmGet$content() {
		return content;
	}

	@Override
	public int realmGet$contentLength() {
		return contentLength;
	}

	@Override
	public int realmGet$contentOffset() {
		return contentOffset;
	}

	@Override
	public String realmGet$contentType() {
		return contentType;
	}

	@Override
	public String realmGet$encoding() {
		return encoding;
	}

	@Override
	public int realmGet$estimateSize() {
		return estimateSize;
	}

	@Override
	public int realmGet$id() {
		return id;
	}

	@Override
	public void realmSet$content(String content) {
		this.content = content;
	}

	@Override
	public void realmSet$contentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	@Override
	public void realmSet$contentOffset(int contentOffset) {
		this.contentOffset = contentOffset;
	}

	@Override
	public void realmSet$contentType(String contentType) {
		this.contentType = contentType;
	}

	@Override
	public void realmSet$encoding(String encoding) {
		this.encoding = encoding;
	}

	@Override
	public void realmSet$estimateSize(int estimateSize) {
		this.estimateSize = estimateSize;
	}

	@Override
	public void realmSet$id(int id) {
		this.id = id;
	}
}
