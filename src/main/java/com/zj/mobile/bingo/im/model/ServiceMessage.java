/*
 * Record of one service message detail, flattened to ContentValues by toValues. The image id and
 * url are taken from the nested IconData. Every other field is written directly under a key that
 * matches its name.
 */
package com.zj.mobile.bingo.im.model;

import android.content.ContentValues;

import com.zj.mobile.bingo.bean.IconData;

public class ServiceMessage {
	public ContentValues toValues() {
		String imgId = null;
		String imgUrl = null;
		// With no icondata both image keys get "". When it exists, its id and url are copied as
		// they are, so a null inside IconData is stored as null.
		if (icondata == null) {
			imgId = "";
			imgUrl = "";
		} else {
			imgId = icondata.getImgid();
			imgUrl = icondata.getImgurl();
		}
		// Every field is put, including numeric fields that default to 0 when never set; sid and
		// the string fields may be null.
		ContentValues values = new ContentValues();
		values.put("sid", sid);
		values.put("detailid", detailid);
		values.put("sdate", sdate);
		values.put("imgid", imgId);
		values.put("imgurl", imgUrl);
		values.put("sthingsid", sthingsid);
		values.put("sdesc", sdesc);
		values.put("thirdurl", thirdurl);
		values.put("title", title);
		values.put("specflag", specflag);
		values.put("stime", stime);
		values.put("stype", stype);
		values.put("unread", unread);
		return values;
	}

	/**
	 * UnsupportedOperationException is unchecked and the body is empty, so construction does not
	 * throw and callers need no try block.
	 */
	public ServiceMessage() throws UnsupportedOperationException {
	}

	private long detailid;

	private IconData icondata;

	private long sdate;

	private String sdesc;

	private String sid;

	private String sthingsid;

	private String thirdurl;

	private String title;

	private int specflag;

	private long stime;

	private int stype;

	private int unread;

	public long getDetailid() {
		return this.detailid;
	}

	public void setDetailid(long detailid) {
		this.detailid = detailid;
	}

	public IconData getIcondata() {
		return this.icondata;
	}

	public void setIcondata(IconData icondata) {
		this.icondata = icondata;
	}

	public long getSdate() {
		return this.sdate;
	}

	public void setSdate(long sdate) {
		this.sdate = sdate;
	}

	public String getSdesc() {
		return this.sdesc;
	}

	public void setSdesc(String sdesc) {
		this.sdesc = sdesc;
	}

	public String getSid() {
		return this.sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSthingsid() {
		return this.sthingsid;
	}

	public void setSthingsid(String sthingsid) {
		this.sthingsid = sthingsid;
	}

	public String getThirdurl() {
		return this.thirdurl;
	}

	public void setThirdurl(String thirdurl) {
		this.thirdurl = thirdurl;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSpecflag() {
		return specflag;
	}

	public void setSpecflag(int specflag) {
		this.specflag = specflag;
	}

	public long getStime() {
		return stime;
	}

	public void setStime(long stime) {
		this.stime = stime;
	}

	public int getStype() {
		return stype;
	}

	public void setStype(int stype) {
		this.stype = stype;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

}
