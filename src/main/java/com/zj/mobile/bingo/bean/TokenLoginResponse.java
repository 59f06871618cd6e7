/*
 * Extends the base response with the root department id and name plus three string flags:
 * third-party personnel, third whitelist personnel and mcompany. Each field starts as an empty
 * string, so a getter returns "" rather than null unless something assigns null explicitly.
 */
package com.zj.mobile.bingo.bean;

public class TokenLoginResponse extends BaseNewResponse {

	private String rootOfficeId = "";// 根部门编号
	private String rootOfficeName = "";// 根部门名称
	private String thirdPartyPersonnel = "";// 是否收索第三方人员
	/**
	 * Same empty-string default as the neighbouring flags, so an unset value reads as "".
	 */
	private String thirdWhitePersonnel = "";
	private String mcompany = "";


	public String getRootOfficeId() {
		return rootOfficeId;
	}

	public void setRootOfficeId(String rootOfficeId) {
		this.rootOfficeId = rootOfficeId;
	}

	public String getRootOfficeName() {
		return rootOfficeName;
	}

	public void setRootOfficeName(String rootOfficeName) {
		this.rootOfficeName = rootOfficeName;
	}

	public String getThirdPartyPersonnel() {
		return thirdPartyPersonnel;
	}

	public void setThirdPartyPersonnel(String thirdPartyPersonnel) {
		this.thirdPartyPersonnel = thirdPartyPersonnel;
	}

	public String getThirdWhitePersonnel() {
		return thirdWhitePersonnel;
	}

	public void setThirdWhitePersonnel(String thirdWhitePersonnel) {
		this.thirdWhitePersonnel = thirdWhitePersonnel;
	}

	public String getMcompany() {
		return mcompany;
	}

	public void setMcompany(String mcompany) {
		this.mcompany = mcompany;
	}
}
