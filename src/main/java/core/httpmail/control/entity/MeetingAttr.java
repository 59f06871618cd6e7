/*
 * Holds the attributes of one meeting as a Realm object that ComposeMessageInfo can link to: start
 * and end values, location, partStat, uid and an addCalendar flag. Every public accessor goes
 * through its realmGet$/realmSet$ method, so a Realm proxy can override storage while an unmanaged
 * instance uses the fields. The constructor's only default is addCalendar = 0, and nothing checks
 * that meetingEnd comes after meetingStart.
 */
package core.httpmail.control.entity;

import io.realm.MeetingAttrRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * 会议属性
 */
public class MeetingAttr extends RealmObject implements MeetingAttrRealmProxyInterface {
	/**
	 * 会议开始时间
	 */
	protected long meetingStart;

	/**
	 * 会议结束时间
	 */
	protected long meetingEnd;

	/**
	 * 会议地点
	 */
	protected String location;

	/**
	 * 接受状态
	 */
	protected int partStat;

	private String uid;

	/**
	 * Plain int flag that is 0 after construction; only callers set other values.
	 */
	private int addCalendar;

	public long getMeetingStart() {
		return realmGet$meetingStart();
	}

	public void setMeetingStart(long meetingStart) {
		realmSet$meetingStart(meetingStart);

	}

	public long getMeetingEnd() {
		return realmGet$meetingEnd();
	}

	public void setMeetingEnd(long meetingEnd) {
		realmSet$meetingEnd(meetingEnd);
	}

	public String getLocation() {
		return realmGet$location();
	}

	public void setLocation(String location) {
		realmSet$location(location);
	}

	public int getPartStat() {
		return realmGet$partStat();
	}

	public void setPartStat(int partStat) {
		realmSet$partStat(partStat);
	}

	/**
	 * The realm$injectObjectContext() call runs only when this instance is also a
	 * RealmObjectProxy, and it comes before addCalendar is set to 0.
	 */
	public MeetingAttr() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		// Goes through realmSet$, so on a Realm proxy the 0 is written to the stored object, not
		// just kept in the Java field.
		realmSet$addCalendar(0);
	}

	public String toJsonString() {
		// Returns toString(), which this class does not override. No JSON is built from the fields
		// here; the text comes from the inherited toString.
		return this.toString();
	}
	

	public void setUid(String uid){
		realmSet$uid(uid);
	}
	
	public String getUid(){
		return realmGet$uid();
	}

	public int getAddCalendar() {
		return realmGet$addCalendar();
	}

	public void setAddCalendar(int addCalendar) {
		realmSet$addCalendar(addCalendar);
	}

	@Override
	public int realmGet$addCalendar() {
		return addCalendar;
	}

	@Override
	public String realmGet$location() {
		return location;
	}

	@Override
	public long realmGet$meetingEnd() {
		return meetingEnd;
	}

	@Override
	public long realmGet$meetingStart() {
		return meetingStart;
	}

	@Override
	public int realmGet$partStat() {
		return partStat;
	}

	@Override
	public String realmGet$uid() {
		return uid;
	}

	@Override
	public void realmSet$addCalendar(int addCalendar) {
		this.addCalendar = addCalendar;
	}

	@Override
	public void realmSet$location(String location) {
		this.location = location;
	}

	@Override
	public void realmSet$meetingEnd(long meetingEnd) {
		this.meetingEnd = meetingEnd;
	}

	@Override
	public void realmSet$meetingStart(long meetingStart) {
		this.meetingStart = meetingStart;
	}

	@Override
	public void realmSet$partStat(int partStat) {
		this.partStat = partStat;
	}

	@Override
	public void realmSet$uid(String uid) {
		this.uid = uid;
	}
}
