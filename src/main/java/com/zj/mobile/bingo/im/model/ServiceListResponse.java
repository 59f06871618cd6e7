/*
 * Response that adds a list of ServiceInfo entries to the fields of ServiceBaseResponse. Each
 * entry describes one service for a list view: id, name, image url, latest message text and time,
 * unread count, a message and move type, and description and contact fields. Every accessor stores
 * or returns its value unchanged, except getMessage, which never returns null.
 */
package com.zj.mobile.bingo.im.model;

import java.io.Serializable;
import java.util.List;

public class ServiceListResponse extends ServiceBaseResponse {

	/**
	 * Null until setData is called; getData returns this same list reference, so any change to it
	 * is seen by every holder.
	 */
	private List<ServiceInfo> data;

	public List<ServiceInfo> getData() {
		return data;
	}

	public void setData(List<ServiceInfo> data) {
		this.data = data;
	}

	/**
	 * A non-static inner class, so each instance needs an enclosing ServiceListResponse and keeps
	 * a reference to it.
	 */
	public class ServiceInfo implements Serializable {
		private String serviceID;
		private String message;
		private String mThumbPath;
		private int unreadNum;
		private long mMsgTime;
		private String serviceName;
		private String sdesc;
		private String owner;
		private String trader;
		private String phonenum;
		private String cspeople;
		private String scope;
		private String serviceImgUrl;
		/**
		 * msgType and moveType are plain ints that default to 0; nothing here reads or checks
		 * their values.
		 */
		private int msgType;
		private int moveType;

		public int getMsgType() {
			return msgType;
		}

		public void setMsgType(int msgType) {
			this.msgType = msgType;
		}

		public int getMoveType() {
			return moveType;
		}

		public void setMoveType(int moveType) {
			this.moveType = moveType;
		}

		public String getServiceImgUrl() {
			return serviceImgUrl;
		}

		public void setServiceImgUrl(String serviceImgUrl) {
			this.serviceImgUrl = serviceImgUrl;
		}

		public String getServiceID() {
			return serviceID;
		}

		public void setServiceID(String serviceID) {
			this.serviceID = serviceID;
		}

		public String getMessage() {
			// Maps a null message to "", so callers can show the text without a null check; the
			// other getters can return null.
			return message == null ? "" : message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getmThumbPath() {
			return mThumbPath;
		}

		public void setmThumbPath(String mThumbPath) {
			this.mThumbPath = mThumbPath;
		}

		public int getUnreadNum() {
			return unreadNum;
		}

		public void setUnreadNum(int unreadNum) {
			this.unreadNum = unreadNum;
		}

		public long getmMsgTime() {
			return mMsgTime;
		}

		public void setmMsgTime(long mMsgTime) {
			this.mMsgTime = mMsgTime;
		}

		public String getServiceName() {
			return serviceName;
		}

		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}

		public String getSdesc() {
			return sdesc;
		}

		public void setSdesc(String sdesc) {
			this.sdesc = sdesc;
		}

		public String getOwner() {
			return owner;
		}

		public void setOwner(String owner) {
			this.owner = owner;
		}

		public String getTrader() {
			return trader;
		}

		public void setTrader(String trader) {
			this.trader = trader;
		}

		public String getPhonenum() {
			return phonenum;
		}

		public void setPhonenum(String phonenum) {
			this.phonenum = phonenum;
		}

		public String getCspeople() {
			return cspeople;
		}

		public void setCspeople(String cspeople) {
			this.cspeople = cspeople;
		}

		public String getScope() {
			return scope;
		}

		public void setScope(String scope) {
			this.scope = scope;
		}
	}

}
