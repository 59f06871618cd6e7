/*
 * Serializable holder for one menu message entry. It carries a title, description and image url, a
 * skip url and skip type, and gesture and login flags. It also carries a url with its args and
 * title, several cj-prefixed values, and native args and address. Every field is a String that is
 * stored and returned unchanged, with nothing parsed or checked here. toString prints every field,
 * for logging.
 */
package com.zj.mobile.bingo.im.model;

import java.io.Serializable;

/**
 * Implements Serializable with no explicit serialVersionUID, so the JVM derives one from the class
 * shape; adding, removing or renaming fields changes it.
 */
public class ServiceMenuMessage implements Serializable {
	private String title;
	private String desc;
	private String imgUrl;
	private String skipUrl;
	private String skipType;
	/**
	 * needGesture and needLogin hold their flags as text; this class never turns them into
	 * booleans, so any reader must interpret the strings itself.
	 */
	private String needGesture;
	private String needLogin;
	private String url;
	private String urlArgs;
	private String urlTitle;
	private String cjVersionid;
	private String cjPackagename;
	private String cjNo;
	private String cjDownloadUrl;
	/**
	 * Kept as a String, not a number; any arithmetic needs a parse by the caller, which must also
	 * handle null or text that is not numeric.
	 */
	private String cjFileSize;
	/**
	 * nativeArgs and nativeAddress are passed through untouched, like the url and urlArgs pair.
	 */
	private String nativeArgs;
	private String nativeAddress;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getSkipUrl() {
		return skipUrl;
	}

	public void setSkipUrl(String skipUrl) {
		this.skipUrl = skipUrl;
	}

	public String getSkipType() {
		return skipType;
	}

	public void setSkipType(String skipType) {
		this.skipType = skipType;
	}

	public String getNeedGesture() {
		return needGesture;
	}

	public void setNeedGesture(String needGesture) {
		this.needGesture = needGesture;
	}

	public String getNeedLogin() {
		return needLogin;
	}

	public void setNeedLogin(String needLogin) {
		this.needLogin = needLogin;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlArgs() {
		return urlArgs;
	}

	public void setUrlArgs(String urlArgs) {
		this.urlArgs = urlArgs;
	}

	public String getUrlTitle() {
		return urlTitle;
	}

	public void setUrlTitle(String urlTitle) {
		this.urlTitle = urlTitle;
	}

	public String getCjVersionid() {
		return cjVersionid;
	}

	public void setCjVersionid(String cjVersionid) {
		this.cjVersionid = cjVersionid;
	}

	public String getCjPackagename() {
		return cjPackagename;
	}

	public void setCjPackagename(String cjPackagename) {
		this.cjPackagename = cjPackagename;
	}

	public String getCjNo() {
		return cjNo;
	}

	public void setCjNo(String cjNo) {
		this.cjNo = cjNo;
	}

	public String getCjDownloadUrl() {
		return cjDownloadUrl;
	}

	public void setCjDownloadUrl(String cjDownloadUrl) {
		this.cjDownloadUrl = cjDownloadUrl;
	}

	public String getCjFileSize() {
		return cjFileSize;
	}

	public void setCjFileSize(String cjFileSize) {
		this.cjFileSize = cjFileSize;
	}

	public String getNativeArgs() {
		return nativeArgs;
	}

	public void setNativeArgs(String nativeArgs) {
		this.nativeArgs = nativeArgs;
	}

	public String getNativeAddress() {
		return nativeAddress;
	}

	public void setNativeAddress(String nativeAddress) {
		this.nativeAddress = nativeAddress;
	}

	@Override
	public String toString() {
		return "ServiceMenuMessage{" +
				"title='" + title + '\'' +
				", desc='" + desc + '\'' +
				", imgUrl='" + imgUrl + '\'' +
				", skipUrl='" + skipUrl + '\'' +
				", skipType='" + skipType + '\'' +
				", needGesture='" + needGesture + '\'' +
				", needLogin='" + needLogin + '\'' +
				", url='" + url + '\'' +
				", urlArgs='" + urlArgs + '\'' +
				", urlTitle='" + urlTitle + '\'' +
				", cjVersionid='" + cjVersionid + '\'' +
				", cjPackagename='" + cjPackagename + '\'' +
				", cjNo='" + cjNo + '\'' +
				", cjDownloadUrl='" + cjDownloadUrl + '\'' +
				", cjFileSize='" + cjFileSize + '\'' +
				", nativeArgs='" + nativeArgs + '\'' +
				", nativeAddress='" + nativeAddress + '\'' +
				'}';
	}
}
