/*
 * Holds one service account record and turns it into ContentValues for storage. The setImgid and
 * setImgurl methods route image fields into a nested IconData, creating it on first use. toValues
 * copies the scalar fields under fixed column keys. It puts "" for any missing image id or url,
 * and it returns null when sid is null. lastMsgTime, lastMsg and menu are kept on the object but
 * are not written by toValues.
 */
package com.zj.mobile.bingo.im.model;

import android.content.ContentValues;

import com.zj.mobile.bingo.bean.IconData;
import com.zj.mobile.bingo.bean.Menus;
import com.zj.mobile.bingo.util.LogUtil;

import java.util.List;

public class ServiceIdInfo {
	private String sid;
	private String sname;
	private String susername;
	private String suername;
	/**
	 * Image holder that setImgid and setImgurl fill lazily; toValues reads it, and a later
	 * setIcondata call replaces it along with any values set before.
	 */
	private IconData icondata;
	private String imgid;
	private String imgurl;
	private String schar;
	private String sdesc;
	private String owner;
	private String trader;
	private String phonenum;
	private String cspeople;
	private String scope;
	private int isfollow;
	private int delflag;
	private long lastMsgTime;
	private String lastMsg;

	private List<Menus> menu;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSname() {
		// Null is replaced by "" and stored back, so after the first call toValues also writes ""
		// for sname instead of null.
		if(sname == null) {
			sname = "";
		}
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public IconData getIcondata() {
		return icondata;
	}

	public void setIcondata(IconData icondata) {
		this.icondata = icondata;
	}

	public String getSchar() {
		return schar;
	}

	public void setSchar(String schar) {
		this.schar = schar;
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

	public int getIsfollow() {
		return isfollow;
	}

	public void setIsfollow(int isfollow) {
		this.isfollow = isfollow;
	}

	public int getDelflag() {
		return delflag;
	}

	public void setDelflag(int delflag) {
		this.delflag = delflag;
	}

	public long getLastMsgTime() {
		return lastMsgTime;
	}

	public void setLastMsgTime(long lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}

	public String getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}

	public String getSusername() {
		return susername;
	}

	public void setSusername(String susername) {
		this.susername = susername;
	}

	/**
	 * Writes the same field as setSusername, so either setter fills the value that toValues stores
	 * under the key "suername".
	 */
	public void setSuername(String susername) {
		this.susername = susername;
	}

	public List<Menus> getMenu() {
		return menu;
	}

	public void setMenu(List<Menus> menu) {
		this.menu = menu;
	}

	/**
	 * Creates an empty IconData only when none exists, so setImgid and setImgurl can be called in
	 * either order and both land in the same object.
	 */
	public void setImgid(String imgid) {
		if (icondata == null) {
			icondata = new IconData();
		}
		icondata.setImgid(imgid);
	}

	public void setImgurl(String imgurl) {
		if (icondata == null) {
			icondata = new IconData();
		}
		icondata.setImgurl(imgurl);
	}

	public ContentValues toValues() {
		ContentValues values = new ContentValues();
		// The sid is logged before the null check, so a null sid is also logged.
		LogUtil.info("sid ====" + sid);
		// With no sid the method returns null rather than a partly filled map, so callers must
		// check for null before inserting.
		if (sid == null) {
			values = null;
		} else {
			values.put("sid", sid);
			values.put("sname", sname);
			values.put("suername", susername);
			// The imgid and imgurl keys are always present and never null: a missing icondata, or
			// a null id or url inside it, becomes "". For example, imgid "a" with a null imgurl
			// gives imgid="a" and imgurl="".
			if (icondata == null) {
				values.put("imgid", "");
				values.put("imgurl", "");
			} else {
				if (icondata.getImgid() != null) {
					values.put("imgid", icondata.getImgid());
				} else {
					values.put("imgid", "");
				}

				if (icondata.getImgurl() != null) {
					values.put("imgurl", icondata.getImgurl());
				} else {
					values.put("imgurl", "");
				}
			}

			// These strings are put as they are and may be null; isfollow and delflag are 0 unless
			// they were set.
			values.put("schar", schar);
			values.put("sdesc", sdesc);
			values.put("owner", owner);
			values.put("trader", trader);
			values.put("phonenum", phonenum);
			values.put("cspeople", cspeople);
			values.put("scope", scope);
			values.put("isfollow", isfollow);
			values.put("delflag", delflag);
		}
		return values;
	}

	@Override
	public String toString() {
		return "ServiceIdInfo{" +
				"sid='" + sid + '\'' +
				", sname='" + sname + '\'' +
				", susername='" + susername + '\'' +
				", suername='" + suername + '\'' +
				", icondata=" + icondata +
				", imgid='" + imgid + '\'' +
				", imgurl='" + imgurl + '\'' +
				", schar='" + schar + '\'' +
				", sdesc='" + sdesc + '\'' +
				", owner='" + owner + '\'' +
				", trader='" + trader + '\'' +
				", phonenum='" + phonenum + '\'' +
				", cspeople='" + cspeople + '\'' +
				", scope='" + scope + '\'' +
				", isfollow=" + isfollow +
				", delflag=" + delflag +
				", lastMsgTime=" + lastMsgTime +
				", lastMsg='" + lastMsg + '\'' +
				", menu=" + menu +
				'}';
	}
}
