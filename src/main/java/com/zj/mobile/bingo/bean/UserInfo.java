/*
 * Models a contact person on top of DeptInfo. It supplies display helpers (a default icon chosen
 * by sex and a full icon URL), two storage rows (toValues for the full contact row and
 * toMemberValues for a member row) and identity through equals on getId. getInitial is computed
 * from the name through PinyinUtil rather than read from the stored initial field. As a result,
 * the rows and any sorting by initial follow the current name.
 */
package com.zj.mobile.bingo.bean;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.PinyinUtil;
import com.zj.mobile.chat.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户信息
 */
public class UserInfo extends DeptInfo implements Serializable {
	private String sex;// 性别 1 男 2 女
	private String mobile;// 手机
	private String photo = "";// 头像
	private String login_flag;
	private String office_parent_id;// 部门 Id
	private String office_name;// 部门名称
	private String login_name;// 登录名
	private String user_type;// 成员类型
	private String phone;// 座机
	private String company_name;// 公司名
	private String office_parentIds;// 层级关系
	private String email;
	private String remarks;// 简介
	private String initial;// 首字母
	private String nagda;
	private String initialnum;
	private String nagdanum;
	private String position;
	public String flag;
	private String officeName;
	/**
	 * All three index fields start at -1 rather than 0, so a 0 returned by a getter means it was
	 * set explicitly.
	 */
	private int indexInitial = -1;// 首字母 索引
	private int indexNagda = -1;
	private int indexNumber = -1;
	private int state;
	private boolean isChairman;// 是否 管理员或者群主
	private String mid;// roomerId
	/**
	 * Selection flag for pickers, false until setExist(true) is called.
	 */
	private boolean isExist = false;// 是否选中
	private int numType = 0;// 号码类型
	private String meetNum;// 会议号码
	public String uid;
	private boolean isStar = false; //星标
	private String val;

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public UserInfo() throws UnsupportedOperationException {
	}

	public UserInfo(int state, String office_parentIds) {
		this.office_parentIds = office_parentIds;
	}

	public String getOfficeName() {
		return officeName;
	}

	public void setOfficeName(String officeName) {
		this.officeName = officeName;
	}

	public UserInfo(int state, String sex, String phone, String mobile, String photo, String initial, String nagda, String initialnum, String nagdanum) {
		super();
		this.sex = sex;
		this.phone = phone;
		this.initial = initial;
		this.nagda = nagda;
		this.initialnum = initialnum;
		this.nagdanum = nagdanum;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public UserInfo(int state, String sex, String mobile, String photo, String phone, String office_parentIds, String initialnum, String initial) {
		super();
		this.sex = sex;
		this.mobile = mobile;
		this.photo = photo;
        this.phone = phone;
		this.initial = initial;
	}

	public UserInfo(int state, String sex, String phone, String office_parentIds, String office_parent_id) {
		super();
		this.sex = sex;
		this.phone = phone;
	}

	public int getDefaultIcon() {
		// TextUtils.equals tolerates null, so only "2" selects the female drawable. Null, "1" or
		// any other value falls back to the male icon.
		return TextUtils.equals("2", getSex()) ? R.drawable.default_female_icon : R.drawable.default_male_icon;
	}

	/**
	 * getPhoto maps null to "", so both a null photo and an empty photo return "". Otherwise the
	 * photo path is appended to AppConfig.baseTurnoutUrl. For example, "a.jpg" becomes
	 * baseTurnoutUrl followed by "a.jpg", with no separator added.
	 */
	public String getIconUrl() {
		if (TextUtils.isEmpty(getPhoto())) {
			return "";
		}

		return AppConfig.baseTurnoutUrl + getPhoto();
	}


	public UserInfo(int state, String sex, String mobile, String photo, String office_name, String phone, String company_name, String office_parentIds,
			String email, String remarks, String initial) {
		super();
		this.sex = sex;
		this.mobile = mobile;
		this.photo = photo;
		this.office_name = office_name;
		this.phone = phone;
		this.company_name = company_name;
		this.email = email;
		this.remarks = remarks;
		this.initial = initial;
	}

	public UserInfo(int state, String sex, String mobile, String photo, String office_name, String phone, String company_name, String office_parentIds,
			String email, String remarks, String initial, String id, String office_level) {
		super();
		this.sex = sex;
		this.mobile = mobile;
		this.photo = photo;
		this.office_name = office_name;
		this.phone = phone;
		this.company_name = company_name;
		this.email = email;
		this.remarks = remarks;
		this.initial = initial;
	}

	/**
	 * Copies only id, name, photo and sex from the other response's user entry. A null or empty
	 * sex becomes "1", so getDefaultIcon then picks the male icon. All other fields keep their
	 * defaults.
	 */
	public UserInfo(getCorporateContactsInfoResponse.ContentBean.UserMapBean map) {
		setId(map.getId());
		setSex(TextUtils.isEmpty(map.getSex()) ? "1" : map.getSex());
		setName(map.getName());
		setPhoto(map.getPhoto());
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhoto() {
		// Only the getter substitutes ""; the field itself can stay null, and both toValues and
		// toMemberValues write the raw field.
		return photo == null ? "" : photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getLogin_flag() {
		return login_flag;
	}

	public void setLogin_flag(String login_flag) {
		this.login_flag = login_flag;
	}

	public String getOffice_parent_id() {
		return office_parent_id;
	}

	public void setOffice_parent_id(String office_parent_id) {
		this.office_parent_id = office_parent_id;
	}

	public String getOffice_name() {
		return office_name;
	}

	public void setOffice_name(String office_name) {
		this.office_name = office_name;
	}

	public String getLogin_name() {
		return login_name;
	}

	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getOffice_parentIds() {
		return office_parentIds;
	}

	public void setOffice_parentIds(String office_parentIds) {
		this.office_parentIds = office_parentIds;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getInitial() {
		// The stored initial field is ignored. The value is recomputed from getName() on each
		// call, so setInitial has no effect here, while toString still prints the stored field.
		return PinyinUtil.toFirstInitial(getName());
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public String getNagda() {
		return nagda;
	}

	public void setNagda(String nagda) {
		this.nagda = nagda;
	}

	public String getInitialnum() {
		return initialnum;
	}

	public void setInitialnum(String initialnum) {
		this.initialnum = initialnum;
	}

	public String getNagdanum() {
		return nagdanum;
	}

	public void setNagdanum(String nagdanum) {
		this.nagdanum = nagdanum;
	}

	public int getIndexInitial() {
		return indexInitial;
	}

	public void setIndexInitial(int indexInitial) {
		this.indexInitial = indexInitial;
	}

	public int getIndexNagda() {
		return indexNagda;
	}

	public void setIndexNagda(int indexNagda) {
		this.indexNagda = indexNagda;
	}

	public int getIndexNumber() {
		return indexNumber;
	}

	public void setIndexNumber(int indexNumber) {
		this.indexNumber = indexNumber;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isChairman() {
		return isChairman;
	}

	public void setChairman(boolean chairman) {
		isChairman = chairman;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public boolean isExist() {
		return isExist;
	}

	public void setExist(boolean exist) {
		isExist = exist;
	}

	public int getNumType() {
		return numType;
	}

	public void setNumType(int numType) {
		this.numType = numType;
	}

	public String getMeetNum() {
		return meetNum;
	}

	public void setMeetNum(String meetNum) {
		this.meetNum = meetNum;
	}

	public boolean isStar() {
		return isStar;
	}

	public void setStar(boolean star) {
		isStar = star;
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}

	/**
	 * Row for a member list: the id column takes uid, not getId as in toValues, and only eight
	 * columns are written.
	 */
	public ContentValues toMemberValues() {
		// The row is built fresh on each call. getInitial() is computed from the current name,
		// while del_flag comes from the DeptInfo side.
		ContentValues v = new ContentValues();
		v.put("sex", sex);
		v.put("id", uid);
		v.put("flag", flag);
		// This writes the raw field, which can be null, unlike getPhoto().
		v.put("photo", photo);
		v.put("mid", mid);
		v.put("name", getName());
		v.put("initial", getInitial());
		v.put("del_flag", getDel_flag());
		return v;
	}

	@Override
	public ContentValues toValues() {
		// Overrides DeptInfo's row with twenty-one columns. companyId is read from AppPrefs at
		// call time rather than from this object. Fields such as position, officeName, state, mid,
		// uid, flag, isStar and val are not stored.
		ContentValues v = new ContentValues();
		v.put("sex", sex);
		v.put("mobile", mobile);
		v.put("photo", photo);
		v.put("office_parent_id", office_parent_id);
		v.put("office_name", office_name);
		v.put("phone", phone);
		v.put("company_name", company_name);
		v.put("office_parentIds", office_parentIds);
		v.put("name", getName());
		v.put("id", getId());
		v.put("email", email);
		v.put("remarks", remarks);
		v.put("initial", getInitial());
		v.put("nagda", nagda);
		v.put("initialnum", initialnum);
		v.put("nagdanum", nagdanum);
		v.put("companyId", AppPrefs.getCompanyId());
		v.put("login_flag", login_flag);
		v.put("login_name", login_name);
		v.put("user_type", user_type);
		v.put("del_flag", getDel_flag());
		return v;
	}

	@Override
	public String toString() {
		// Prints the stored initial field, which can differ from getInitial(). Name and id are not
		// included.
		return "UserInfo{" +
				", sex='" + sex + '\'' +
				", mobile='" + mobile + '\'' +
				", photo='" + photo + '\'' +
				", login_flag='" + login_flag + '\'' +
				", office_parent_id='" + office_parent_id + '\'' +
				", office_name='" + office_name + '\'' +
				", login_name='" + login_name + '\'' +
				", user_type='" + user_type + '\'' +
				", phone='" + phone + '\'' +
				", company_name='" + company_name + '\'' +
				", office_parentIds='" + office_parentIds + '\'' +
				", email='" + email + '\'' +
				", remarks='" + remarks + '\'' +
				", initial='" + initial + '\'' +
				", nagda='" + nagda + '\'' +
				", initialnum='" + initialnum + '\'' +
				", nagdanum='" + nagdanum + '\'' +
				", indexInitial=" + indexInitial +
				", indexNagda=" + indexNagda +
				", indexNumber=" + indexNumber +
				", state=" + state +
				", isChairman=" + isChairman +
				", mid='" + mid + '\'' +
				", isExist=" + isExist +
				", numType=" + numType +
				", meetNum='" + meetNum + '\'' +
				'}';
	}

	@Override
	public boolean equals(Object obj) {
		// Two users are equal when their ids match, including a UserMapBean compared with a plain
		// UserInfo. A null id on this side throws NullPointerException. A null id on the other
		// side, or an object of another type, gives false.
		if (obj != null && (obj instanceof UserInfo)) {
			return getId().equals(((UserInfo) obj).getId());
		}

		return false;
	}

	/**
	 * Plain holder of string fields plus a members list of UserInfo, with no behaviour of its own.
	 */
	public static class SystemMsgType4 {
		public String gid;
		public String type;
		public String content;
		public String status;
		public String userId;
		public ArrayList<UserInfo> members;
	}
}
