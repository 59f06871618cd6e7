/*
 * Holds one mail message as a Realm object: addresses, subject, body, flags, dates, an optional
 * linked MeetingAttr, and headers, attachments and remote attachment names that live only in plain
 * Java fields. Most public accessors delegate to realmGet$/realmSet$, which an unmanaged instance
 * maps to its fields and a Realm proxy can override; headers and attachments skip that path. The
 * constructor fills defaults, and setTo and setCc turn an empty string into null.
 * reverseToLocalMessage rewrites the date and text fields in place, and each call scales sendDate
 * by 1000 again.
 */
package core.httpmail.control.entity;

import core.httpmail.control.HttpAttachment;
import core.util.Address;

import io.realm.RealmObject;
import io.realm.ComposeMessageInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComposeMessageInfo extends RealmObject  implements ComposeMessageInfoRealmProxyInterface {
	protected String omid;
	
	protected String sender;
    
	/**
     * 账号
     */
    protected String account;
    
    /**
	 * 邮件id
	 */
	protected String id;
	
	/**
	 * 收件地址
	 */
	protected String to;
	
	/**
	 * 抄送地址
	 */
	protected String cc;
	
	/**
	 * 密送地址
	 */
	protected String bcc;
	
	/**
	 * 主题
	 */
	protected String subject;
	
	/**
	 * 正文
	 */
	protected String content;
	
	/**
	 * Set to 3 by the constructor, not left at 0. setPriority accepts any int.
	 */
	protected int priority;

	protected int showOneRcpt;
	
	/**
	 * 可能是1也可能是0
	 */
	protected int isHtml;
	
	/**
	 * 1 				是普通用户
	 * other			不是普通用户
	 */
	protected int isCommonUser;
	
	/**
	 * 上传附件
	 */
	protected HttpAttachment attachments[];

	protected int requestReadReceipt;
	/**
	 * Set to 1 by the constructor rather than left at the int default 0.
	 */
	protected int saveSentCopy; //保存到已发送文件夹
	
	protected String replyTo;
	
	/**
	 * 禁止转发标记
	 */
	protected int denyForward;
	
	/**
	 * 邮件大小
	 */
	protected int emailOffSize;
	
	/**
	 * 收件时间
	 */
	protected long receiveDate;
	
	/**
	 * 发送时间
	 */
	protected long sendDate;
	
	/**
 	 * 邮件类型
	 */
	protected int smailType;
	
	/**
	 * 保存mid
	 */
	protected String mid;
	
	/**
	 * 保存服务器发件箱时候，此MesId也给保存出。
	 */
	protected String messageId;
	
	/**
	 * 附件
	 */
	protected List<String> remoteAttachment;
	
	protected int sendWay;
	
	/**
	 * Set only through setRealTo; nothing in this class derives it from to.
	 */
	private String realTo;
	protected String references;
	/**
	 * When non-null, reverseToLocalMessage rewrites it through Address.revertHttpString, as it
	 * does subject.
	 */
	protected String contentSummary;
	
	private int sendId;
	
	/**
	 * Link to a MeetingAttr object. It stays null until setMeetingAttr is called, since the
	 * constructor does not create one.
	 */
	protected MeetingAttr meetingAttr;
	
	protected int keepFlag;
	
	protected int keepDay;
	
	public String getRealTo() {
		return realmGet$realTo();
	}

	public void setRealTo(String realTo) {
		realmSet$realTo(realTo);
	}

	public int getSendId() {
		return realmGet$sendId();
	}

	public void setSendId(int sendId) {
		realmSet$sendId(sendId);
	}
	
	
	public String getReferences() {
		return realmGet$references();
	}

	public void setReferences(String references) {
		realmSet$references(references);
	}

	public String getContentSummary() {
		return realmGet$contentSummary();
	}

	public void setContentSummary(String contentSummary) {
		realmSet$contentSummary(contentSummary);
	}

	public String getSender() {
		return realmGet$sender();
	}

	public void setSender(String sender) {
		realmSet$sender(sender);
	}
	
	/**
	 * Returns the live map itself, so edits by the caller change this message's headers. It can be
	 * null after setHeaders(null).
	 */
	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * Stores the given map without copying it. Null is allowed, and the header helpers below treat
	 * a null map as empty.
	 */
	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}
	
	public String getOmid() {
		return realmGet$omid();
	}

	public void setOmid(String omid) {
		this.realmSet$omid(omid);
	}
	
	public String getMessageId() {
		return realmGet$messageId();
	}

	public void setMessageId(String messageId) {
		realmSet$messageId(messageId);
	}
	
	public int getEmailOffSize() {
		return realmGet$emailOffSize();
	}

	public void setEmailOffSize(int emailOffSize) {
		realmSet$emailOffSize(emailOffSize);
	}
	
	public long getReceiveDate() {
		return realmGet$receiveDate();
	}

	public void setReceiveDate(long receiveDate) {
		realmSet$receiveDate(receiveDate);
	}
	
	public long getSendDate() {
		return realmGet$sendDate();
	}

	public void setSendDate(long sendDate) {
		realmSet$sendDate(sendDate);
	}

	/**
	 * Only exactly 1 gives true. The constructor leaves isCommonUser at 0, so a new instance
	 * reports false, and values such as 2 or -1 also give false.
	 */
	public boolean bIsCommonUser() {
		return realmGet$isCommonUser() == 1 ? true : false;
	}

	public int getSmailType() {
		return realmGet$smailType();
	}

	public void setSmailType(int smailType) {
		realmSet$smailType(smailType);
	}
	
	public String getMid() {
		return realmGet$mid();
	}

	public void setMid(String mid) {
		realmSet$mid(mid);
	}

	/**
	 * Returns the array field directly, not through a realm accessor. A new instance gives an
	 * empty array, not null.
	 */
	public HttpAttachment[] getAttachments() {
		return attachments;
	}

	public void setAttachments(HttpAttachment[] attachments) {
		this.attachments = attachments;
	}

	public String getAccount() {
		return realmGet$account();
	}

	public void setAccount(String account) {
		realmSet$account(account);
	}

	public String getTo() {
		return realmGet$to();
	}

	/**
	 * Stores the value first, then reads it back to check it. For example, setTo("") leaves to as
	 * null, while setTo(" ") keeps the space.
	 */
	public void setTo(String to) {
		realmSet$to(to);
		if("".equals(realmGet$to())) {
			realmSet$to(null);
		}
	}

	public String getCc() {
		return realmGet$cc();
	}

	/**
	 * Same empty-to-null rule as setTo. reverseToLocalMessage calls it after converting cc, so a
	 * conversion that yields "" also ends as null.
	 */
	public void setCc(String cc) {
		realmSet$cc(cc);
		if("".equals(realmGet$cc())) {
			realmSet$cc(null);
		}
	}

	public String getBcc() {
		return realmGet$bcc();
	}

	/**
	 * Unlike setTo and setCc, this keeps an empty string as "".
	 */
	public void setBcc(String bcc) {
		realmSet$bcc(bcc);
	}

	public int getShowOneRcpt() {
		return realmGet$showOneRcpt();
	}

	public void setShowOneRcpt(int showOneRcpt) {
		realmSet$showOneRcpt(showOneRcpt);
	}

	public int getIsHtml() {
		return realmGet$isHtml();
	}

	public void setIsHtml(int isHtml) {
		realmSet$isHtml(isHtml);
	}

	public String getSubject() {
		return realmGet$subject();
	}

	public void setSubject(String subject) {
		realmSet$subject(subject);
	}

	public String getContent() {
		return realmGet$content();
	}

	public void setContent(String content) {
		realmSet$content(content);
	}

	public int getPriority() {
		return realmGet$priority();
	}

	public void setPriority(int priority) {
		realmSet$priority(priority);
	}

	public int getRequestReadReceipt() {
		return realmGet$requestReadReceipt();
	}

	public void setRequestReadReceipt(int requestReadReceipt) {
		realmSet$requestReadReceipt(requestReadReceipt);
	}

	public int getSaveSentCopy() {
		return realmGet$saveSentCopy();
	}

	public void setSaveSentCopy(int saveSentCopy) {
		realmSet$saveSentCopy(saveSentCopy);
	}

	/**
	 * Not set by the constructor, so it starts at the int default 0. The same holds for
	 * scheduleDate and normalizeRfc822.
	 */
	protected int inlineResources;
	public int getInlineResources() {
		return realmGet$inlineResources();
	}

	public void setInlineResources(int inlineResources) {
		realmSet$inlineResources(inlineResources);
	}
	
	protected long scheduleDate;
	public long getScheduleDate() {
		return realmGet$scheduleDate();
	}
	
	public void setScheduleDate(long scheduleDate) {
		realmSet$scheduleDate(scheduleDate);
	}
	
	protected int normalizeRfc822;
	public int getNormalizeRfc822() {
		return realmGet$normalizeRfc822();
	}
	
	public void setNormalizeRfc822(int normalizeRfc822) {
		realmSet$normalizeRfc822(normalizeRfc822);
	}

	/**
	 * The realm$injectObjectContext() call runs first, and only when this instance is also a
	 * RealmObjectProxy. The defaults below are assigned after it.
	 */
	public ComposeMessageInfo() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		// Defaults go through realmSet$, so on a proxy instance they reach the stored object.
		// Subject and content start as empty strings rather than null.
		realmSet$subject("");
		realmSet$content("");
		realmSet$priority(3);
		realmSet$saveSentCopy(1);
		// These three plain fields skip the realm accessors and start empty rather than null. On a
		// new instance, getAttachments returns an empty array and getHeaders an empty map.
		this.attachments = new HttpAttachment[0];
		this.remoteAttachment = new ArrayList<String>();
		headers = new HashMap<String, String>();
		realmSet$denyForward(0);
		realmSet$sendWay(0);
		realmSet$keepFlag(0);
		realmSet$keepDay(0);
		realmSet$smailType(0);
	}
	
	/**
	 * Null and "" give 0; any other text goes to Integer.parseInt. For example, "42" gives 42,
	 * while " " or "4a" throw NumberFormatException. It reads no instance state.
	 */
	public int paseInt(String temp) {
		if (temp == null || "".equals(temp)) {
			return 0;
		} else {
			return Integer.parseInt(temp);
		}
	}
	
	/**
	 * Same rule for long: null or "" give 0, and "9000000000" gives 9000000000. Blank or
	 * non-numeric text throws NumberFormatException.
	 */
	public long paseLong(String temp) {
		if (temp == null || "".equals(temp)) {
			return 0;
		} else {
			return Long.parseLong(temp);
		}
	}

	public String getId() {
		return realmGet$id();
	}

	public void setId(String id) {
		realmSet$id(id);
	}

	
	public String getReplyTo() {
		return realmGet$replyTo();
	}

	public void setReplyTo(String replyTo) {
		realmSet$replyTo(replyTo);
	}

	public int getDenyForward() {
		return realmGet$denyForward();
	}

	public int getSendWay() {
		return realmGet$sendWay();
	}

	public void setSendWay(int sendWay) {
		realmSet$sendWay(sendWay);
	}

	/**
	 * Kept only as a Java field, not through realmGet$/realmSet$. It can be null after
	 * setHeaders(null).
	 */
	protected Map<String, String> headers;
	
	/**
	 * Creates the map lazily when setHeaders left it null. A repeated name replaces the earlier
	 * value, since Map.put keeps one value per key.
	 */
	public void addHeader(String name, String value) {
		if(this.headers == null) {
			headers = new HashMap<String, String>();
		}
		headers.put(name, value);
	}
	
	/**
	 * A null map counts as having no headers, so this returns false instead of throwing.
	 */
	public boolean hasHeader(String key) {
		if(this.headers == null) {
			return false;
		}
		return headers.containsKey(key);
	}
	
	/**
	 * Does nothing when the map is null or the key is absent.
	 */
	public void removeHeader(String key) {
		if(this.headers == null) {
			return;
		}
		headers.remove(key);
	}
	
	public void setDenyForward(int denyForward) {
		realmSet$denyForward(denyForward);
	}

	public MeetingAttr getMeetingAttr() {
		return realmGet$meetingAttr();
	}

	public void setMeetingAttr(MeetingAttr meetingAttr) {
		realmSet$meetingAttr(meetingAttr);
	}

	public void setIsCommonUser(int isCommonUser) {
		realmSet$isCommonUser(isCommonUser);
	}

	/**
 	* 长期保存标记
	 */
	public int getKeepFlag() {
		return realmGet$keepFlag();
	}

	/**
 	* 长期保存标记
	 */
	public void setKeepFlag(int keepFlag) {
		realmSet$keepFlag(keepFlag);
	}

	/**
	 * 长期保存天数
	 */
	public int getKeepDay() {
		return realmGet$keepDay();
	}

	/**
	 * 长期保存天数
	 */
	public void setKeepDay(int keepDay) {
		realmSet$keepDay(keepDay);
	}
	
	/**
	 * Works on the current field values in this order: sendDate, mid, subject, contentSummary,
	 * account, to, cc. Repeated calls reapply every conversion, not only the date scaling.
	 */
	public void reverseToLocalMessage(){
		try {		
			// Multiplies the stored sendDate by 1000, so 1700000000 becomes 1700000000000.
			// receiveDate and scheduleDate are left as they are.
			setSendDate(realmGet$sendDate()*1000L);
			// Skips null, empty and the text "null" in any letter case. For any other value it
			// stores the same mid again, so mid ends unchanged either way.
			if (realmGet$mid() != null && !realmGet$mid().equalsIgnoreCase("") && !realmGet$mid().equalsIgnoreCase("null")) {
				setMid(realmGet$mid());
			}
			if(realmGet$subject() != null){
				// The converted text is stored through realmSet$ and then passed through
				// setSubject, which stores it again unchanged.
				realmSet$subject(Address.revertHttpString(realmGet$subject()));
				setSubject(realmGet$subject());
			}
			if(realmGet$contentSummary() != null){
				realmSet$contentSummary(Address.revertHttpString(realmGet$contentSummary()));
				setContentSummary(realmGet$contentSummary());
			}
			if(realmGet$account() != null){
				// account, to and cc get revertHttpString first, then revertHttpAddressQuato on
				// that result. bcc, replyTo and sender are not converted.
				realmSet$account(Address.revertHttpAddressQuato(Address.revertHttpString(realmGet$account())));
				setAccount(realmGet$account());
			}
			if(realmGet$to() != null){
				realmSet$to(Address.revertHttpAddressQuato(Address.revertHttpString(realmGet$to())));
				// setTo applies its empty-to-null rule again, so a conversion that yields ""
				// leaves to as null.
				setTo(realmGet$to());
			}
			if(realmGet$cc() != null){
				realmSet$cc(Address.revertHttpAddressQuato(Address.revertHttpString(realmGet$cc())));
				setCc(realmGet$cc());
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}



	/**
	 * Each realmGet$/realmSet$ below only reads or writes its Java field. These bodies run on an
	 * unmanaged instance, and most public accessors above delegate to them.
	 */
	@Override
	public String realmGet$account() {
		return account;
	}

	@Override
	public String realmGet$bcc() {
		return bcc;
	}

	@Override
	public String realmGet$cc() {
		return cc;
	}

	@Override
	public String realmGet$content() {
		return content;
	}

	@Override
	public String realmGet$contentSummary() {
		return contentSummary;
	}

	@Override
	public int realmGet$denyForward() {
		return denyForward;
	}

	@Override
	public int realmGet$emailOffSize() {
		return emailOffSize;
	}

	@Override
	public String realmGet$id() {
		return id;
	}

	@Override
	public int realmGet$inlineResources() {
		return inlineResources;
	}

	@Override
	public int realmGet$isCommonUser() {
		return isCommonUser;
	}

	@Override
	public int realmGet$isHtml() {
		return isHtml;
	}

	@Override
	public int realmGet$keepDay() {
		return keepDay;
	}

	@Override
	public int realmGet$keepFlag() {
		return keepFlag;
	}

	@Override
	public MeetingAttr realmGet$meetingAttr() {
		return meetingAttr;
	}

	@Override
	public String realmGet$messageId() {
		return messageId;
	}

	@Override
	public String realmGet$mid() {
		return mid;
	}

	@Override
	public int realmGet$normalizeRfc822() {
		return normalizeRfc822;
	}

	@Override
	public String realmGet$omid() {
		return omid;
	}

	@Override
	public int realmGet$priority() {
		return priority;
	}

	@Override
	public String realmGet$realTo() {
		return realTo;
	}

	@Override
	public long realmGet$receiveDate() {
		return receiveDate;
	}

	@Override
	public String realmGet$references() {
		return references;
	}

	@Override
	public String realmGet$replyTo() {
		return replyTo;
	}

	@Override
	public int realmGet$requestReadReceipt() {
		return requestReadReceipt;
	}

	@Override
	public int realmGet$saveSentCopy() {
		return saveSentCopy;
	}

	@Override
	public long realmGet$scheduleDate() {
		return scheduleDate;
	}

	@Override
	public long realmGet$sendDate() {
		return sendDate;
	}

	@Override
	public int realmGet$sendId() {
		return sendId;
	}

	@Override
	public int realmGet$sendWay() {
		return sendWay;
	}

	@Override
	public String realmGet$sender() {
		return sender;
	}

	@Override
	public int realmGet$showOneRcpt() {
		return showOneRcpt;
	}

	@Override
	public int realmGet$smailType() {
		return smailType;
	}

	@Override
	public String realmGet$subject() {
		return subject;
	}

	@Override
	public String realmGet$to() {
		return to;
	}

	@Override
	public void realmSet$account(String account) {
		this.account = account;
	}

	@Override
	public void realmSet$bcc(String bcc) {
		this.bcc = bcc;
	}

	@Override
	public void realmSet$cc(String cc) {
		this.cc = cc;
	}

	@Override
	public void realmSet$content(String content) {
		this.content = content;
	}

	@Override
	public void realmSet$contentSummary(String contentSummary) {
		this.contentSummary = contentSummary;
	}

	@Override
	public void realmSet$denyForward(int denyForward) {
		this.denyForward = denyForward;
	}

	@Override
	public void realmSet$emailOffSize(int emailOffSize) {
		this.emailOffSize = emailOffSize;
	}

	@Override
	public void realmSet$id(String id) {
		this.id = id;
	}

	@Override
	public void realmSet$inlineResources(int inlineResources) {
		this.inlineResources = inlineResources;
	}

	@Override
	public void realmSet$isCommonUser(int isCommonUser) {
		this.isCommonUser = isCommonUser;
	}

	@Override
	public void realmSet$isHtml(int isHtml) {
		this.isHtml = isHtml;
	}

	@Override
	public void realmSet$keepDay(int keepDay) {
		this.keepDay = keepDay;
	}

	@Override
	public void realmSet$keepFlag(int keepFlag) {
		this.keepFlag = keepFlag;
	}

	@Override
	public void realmSet$meetingAttr(MeetingAttr meetingAttr) {
		this.meetingAttr = meetingAttr;
	}

	@Override
	public void realmSet$messageId(String messageId) {
		this.messageId = messageId;
	}

	@Override
	public void realmSet$mid(String mid) {
		this.mid = mid;
	}

	@Override
	public void realmSet$normalizeRfc822(int normalizeRfc822) {
		this.normalizeRfc822 = normalizeRfc822;
	}

	@Override
	public void realmSet$omid(String omid) {
		this.omid = omid;
	}

	@Override
	public void realmSet$priority(int priority) {
		this.priority = priority;
	}

	@Override
	public void realmSet$realTo(String realTo) {
		this.realTo = realTo;
	}

	@Override
	public void realmSet$receiveDate(long receiveDate) {
		this.receiveDate = receiveDate;
	}

	@Override
	public void realmSet$references(String references) {
		this.references = references;
	}

	@Override
	public void realmSet$replyTo(String replyTo) {
		this.replyTo = replyTo;
	}

	@Override
	public void realmSet$requestReadReceipt(int requestReadReceipt) {
		this.requestReadReceipt = requestReadReceipt;
	}

	@Override
	public void realmSet$saveSentCopy(int saveSentCopy) {
		this.saveSentCopy = saveSentCopy;
	}

	@Override
	public void realmSet$scheduleDate(long scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	/**
	 * Stores whatever scale the caller gives. reverseToLocalMessage is the only method here that
	 * rescales the value.
	 */
	@Override
	public void realmSet$sendDate(long sendDate) {
		this.sendDate = sendDate;
	}

	@Override
	public void realmSet$sendId(int sendId) {
		this.sendId = sendId;
	}

	@Override
	public void realmSet$sendWay(int sendWay) {
		this.sendWay = sendWay;
	}

	@Override
	public void realmSet$sender(String sender) {
		this.sender = sender;
	}

	@Override
	public void realmSet$showOneRcpt(int showOneRcpt) {
		this.showOneRcpt = showOneRcpt;
	}

	@Override
	public void realmSet$smailType(int smailType) {
		this.smailType = smailType;
	}

	@Override
	public void realmSet$subject(String subject) {
		this.subject = subject;
	}

	/**
	 * Plain store with no empty check. The empty-to-null rule lives in setTo, not here.
	 */
	@Override
	public void realmSet$to(String to) {
		this.to = to;
	}
}
