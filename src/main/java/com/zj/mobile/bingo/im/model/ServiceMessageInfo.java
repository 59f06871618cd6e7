/*
 * Groups the message details of one service with a type and a time. toValues stores only sid,
 * stype and stime, and takes sid from the first detail rather than from the sid field.
 */
package com.zj.mobile.bingo.im.model;

import android.content.ContentValues;

import java.util.List;

public class ServiceMessageInfo {
	private List<ServiceMessage> detaillist;
	private String laseMsg;
	private long stime;
	private int stype;
	private String sid;
	/**
	 * Defaults to "-1" until setClickpush is called.
	 */
	private String clickpush = "-1";


	public List<ServiceMessage> getDetaillist() {
		return this.detaillist;
	}

	public void setDetaillist(List<ServiceMessage> detaillist) {
		this.detaillist = detaillist;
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

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getClickpush() {
		return clickpush;
	}

	public void setClickpush(String clickpush) {
		this.clickpush = clickpush;
	}

	public ContentValues toValues() {
		ContentValues values = new ContentValues();
		// detaillist must be non-null and non-empty, or get(0) throws.
		values.put("sid", detaillist.get(0).getSid());
		values.put("stype", stype);
		values.put("stime", stime);
		return values;
	}
}
