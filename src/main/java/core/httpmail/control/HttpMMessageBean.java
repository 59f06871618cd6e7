/*
 * Holds one mail message as a Realm model object. Scalar metadata is kept as int and long values
 * and address and subject text as Strings. It also links to a Headers object, an Attachment list
 * and TextBean, PrevBean and FlagsBean objects. Each public getX/setX pair forwards to a
 * realmGet$/realmSet$ method, and only those methods touch the fields, so a Realm proxy override
 * of them redirects every read and write. Apart from from, to and cc, every field keeps its Java
 * default of 0 or null until set. No method checks ranges or keeps fields consistent with each
 * other.
 */
package core.httpmail.control;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.HttpMMessageBeanRealmProxyInterface;

/**
 * Nested objects (Headers, TextBean, PrevBean, FlagsBean and the Attachment list) are held by
 * reference on a plain instance. Assigning one links that object rather than copying its values,
 * so later changes to it show through this bean.
 */
public class HttpMMessageBean extends RealmObject implements HttpMMessageBeanRealmProxyInterface {

    /**
     * Null until setAccount runs, because the constructor gives no default.
     */
    private String account;// 帐号
    /**
     * id, mid and omid are separate String properties, and imapId, fid and mailSession are
     * separate int ones. No accessor derives one from another, so each has to be set on its own.
     */
    private String id;
    private String mid;
    /**
     * Every int property starts at 0, which reads the same as an explicitly stored 0. A caller
     * therefore cannot tell an unset value from a zero one.
     */
    private int imapId;
    private int fid;        //所在文件夹id
    private int mailSession;//会话id
    private int size; //邮件大小
    /**
     * The four date fields are long and default to 0. The class fixes no unit or time zone, so a
     * reader gets back exactly the scale the writer used.
     */
    private long sendDate; //发件日期
    private long receiveDate; //收件日期
    private long modifyDate; //修改日期
    /**
     * A long here, while Headers keeps its own taskDate as a String. Setting one never updates the
     * other.
     */
    private long taskDate;
    private int priority;
    private int color; //邮件背景颜色
    private int antivirusStatus;//病毒状态
    private int mailNum;
    private int rcptFlag;//回执设置
    private int mailFlag;//是否为系统邮件
    /**
     * sendId is a long, unlike the int and String identifiers around it, so it holds values beyond
     * the int range.
     */
    private long sendId;
    /**
     * billType and billFlag are independent ints; setting one leaves the other unchanged.
     */
    private int billType;
    private int starType;//重要标志
    /**
     * An int here but a String in Headers.logoType, so a comparison between the two needs a
     * conversion.
     */
    private int logoType;//邮票id
    private int securityLevel;//安全级别
    private int requestReadReceipt;  //已读回执
    private int auditStatus;
    private int meetingFlag;// 是否有会议标志
    private int denyForward;// 是否是禁止转发的邮件
    private int xssFilter;// 是否被被XSS过滤
    private int keepDay;
    /**
     * sendNewNum is stored independently of sendTotalNum, and any relation between the two is left
     * to the caller.
     */
    private int sendTotalNum;//群组邮件接收人数
    private int sendNewNum;
    private int billFlag;//是否为套帐邮件
    private int removeIsSave;
    private int deleteSource;
    private int atRemind;//邮件提醒设置
    /**
     * largeAttach and cloudAttach are int markers separate from the attachments list. Adding to or
     * replacing the list does not update them.
     */
    private int largeAttach;// 是否包含超大附件
    private int cloudAttach;// 是否包含网络硬盘附件
    private int subscriptionFlag;// 是否是订阅邮件

    /**
     * A String rather than a boolean, so a test on it compares text and must allow for null. The
     * text and html bodies are stored whatever this value is.
     */
    private String isHtml; //邮件是否为HTML邮件
    private String sendWay;// 邮件的发送方式
    private String omid; //邮件最早发件人所在邮箱的账号
    private String headerRaw;  //头信息
    /**
     * headers and headerRaw are set through separate setters. Setting headerRaw does not rebuild
     * headers, and setting headers does not change headerRaw.
     */
    private Headers headers;  //头解析后的bean

    /**
     * Null until setAttachments runs, because the constructor creates no empty list. Code
     * iterating it on a fresh bean must check for null first.
     */
    private RealmList<Attachment> attachments;
    /**
     * text and html are separate TextBean links. Both start as null and either can be set without
     * the other.
     */
    private TextBean text; //文字正文
    private TextBean html; //html正文
    private PrevBean prev; //前文

    /**
     * from, to and cc start as "", while subject, sender and summary start as null. On a fresh
     * bean the first three need only an isEmpty check and the others need a null check. Setters
     * can still put null into any of them.
     */
    private String from;
    private String to;
    private String cc;
    private String subject;
    private String sender;
    private String summary;
    /**
     * flag and flags are two distinct FlagsBean references, reached through getFlag and getFlags
     * respectively. Writing one leaves the other as it was.
     */
    private FlagsBean flag;  //标记
    private FlagsBean flags;

    /**
     * When the instance is a RealmObjectProxy, realm$injectObjectContext() runs first. Only
     * afterwards are from, to and cc set to "", and they are set through realmSet$ so any override
     * of those setters also receives the defaults.
     */
    public HttpMMessageBean() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.realmSet$from("");
        this.realmSet$to("");
        this.realmSet$cc("");
    }

    /**
     * Reads flag, not flags; getFlags is the accessor for the other reference.
     */
    public FlagsBean getFlag() {
        return realmGet$flag();
    }

    public void setFlag(FlagsBean flag) {
        realmSet$flag(flag);
    }

    public String getCc() {
        return realmGet$cc();
    }

    public void setCc(String cc) {
        realmSet$cc(cc);
    }

    public String getSender() {
        return realmGet$sender();
    }

    public void setSender(String sender) {
        realmSet$sender(sender);
    }

    public String getIsHtml() {
        return realmGet$isHtml();
    }

    public void setIsHtml(String isHtml) {
        realmSet$isHtml(isHtml);
    }

    public String getSendWay() {
        return realmGet$sendWay();
    }

    public void setSendWay(String sendWay) {
        realmSet$sendWay(sendWay);
    }

    public String getOmid() {
        return realmGet$omid();
    }

    public void setOmid(String omid) {
        realmSet$omid(omid);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getHeaderRaw() {
        return realmGet$headerRaw();
    }

    public void setHeaderRaw(String headerRaw) {
        realmSet$headerRaw(headerRaw);
    }

    /**
     * Returns the linked Headers object, or null if setHeaders never ran. Its to, cc and subject
     * values are separate from this bean's own.
     */
    public Headers getHeaders() {
        return realmGet$headers();
    }

    /**
     * Replaces the link only; headerRaw keeps whatever it held.
     */
    public void setHeaders(Headers headers) {
        realmSet$headers(headers);
    }

    public TextBean getText() {
        return realmGet$text();
    }

    public void setText(TextBean text) {
        realmSet$text(text);
    }

    public TextBean getHtml() {
        return realmGet$html();
    }

    public void setHtml(TextBean html) {
        realmSet$html(html);
    }

    public int getRequestReadReceipt() {
        return realmGet$requestReadReceipt();
    }

    public void setRequestReadReceipt(int requestReadReceipt) {
        realmSet$requestReadReceipt(requestReadReceipt);
    }

    public PrevBean getPrev() {
        return realmGet$prev();
    }

    public void setPrev(PrevBean prev) {
        realmSet$prev(prev);
    }

    /**
     * Takes the raw list from realmGet$attachments and returns it as RealmList<Attachment>. On a
     * plain instance this is the stored list itself, so adding to or removing from it changes this
     * bean's attachments.
     */
    public RealmList<Attachment> getAttachments() {
        return realmGet$attachments();
    }

    /**
     * Stores the given list reference, or null, in place of the previous one. The old list is
     * neither cleared nor altered.
     */
    public void setAttachments(RealmList<Attachment> attachments) {
        realmSet$attachments(attachments);
    }

    public String getAccount() {
        return realmGet$account();
    }

    public void setAccount(String account) {
        realmSet$account(account);
    }

    public String getMid() {
        return realmGet$mid();
    }

    public void setMid(String mid) {
        realmSet$mid(mid);
    }

    public int getImapId() {
        return realmGet$imapId();
    }

    public void setImapId(int imapId) {
        realmSet$imapId(imapId);
    }

    public int getFid() {
        return realmGet$fid();
    }

    public void setFid(int fid) {
        realmSet$fid(fid);
    }

    public int getMailSession() {
        return realmGet$mailSession();
    }

    public void setMailSession(int mailSession) {
        realmSet$mailSession(mailSession);
    }

    public int getSize() {
        return realmGet$size();
    }

    public void setSize(int size) {
        realmSet$size(size);
    }

    /**
     * Returns 0 on a bean whose send date was never set.
     */
    public long getSendDate() {
        return realmGet$sendDate();
    }

    public void setSendDate(long sendDate) {
        realmSet$sendDate(sendDate);
    }

    public long getReceiveDate() {
        return realmGet$receiveDate();
    }

    public void setReceiveDate(long receiveDate) {
        realmSet$receiveDate(receiveDate);
    }

    public long getModifyDate() {
        return realmGet$modifyDate();
    }

    public void setModifyDate(long modifyDate) {
        realmSet$modifyDate(modifyDate);
    }

    /**
     * The long counterpart of Headers.taskDate; the two are stored separately.
     */
    public long getTaskDate() {
        return realmGet$taskDate();
    }

    public void setTaskDate(long taskDate) {
        realmSet$taskDate(taskDate);
    }

    public int getPriority() {
        return realmGet$priority();
    }

    public void setPriority(int priority) {
        realmSet$priority(priority);
    }

    public int getColor() {
        return realmGet$color();
    }

    public void setColor(int color) {
        realmSet$color(color);
    }

    public int getAntivirusStatus() {
        return realmGet$antivirusStatus();
    }

    public void setAntivirusStatus(int antivirusStatus) {
        realmSet$antivirusStatus(antivirusStatus);
    }

    public int getMailNum() {
        return realmGet$mailNum();
    }

    public void setMailNum(int mailNum) {
        realmSet$mailNum(mailNum);
    }

    public int getRcptFlag() {
        return realmGet$rcptFlag();
    }

    public void setRcptFlag(int rcptFlag) {
        realmSet$rcptFlag(rcptFlag);
    }

    public int getMailFlag() {
        return realmGet$mailFlag();
    }

    public void setMailFlag(int mailFlag) {
        realmSet$mailFlag(mailFlag);
    }

    public int getBillType() {
        return realmGet$billType();
    }

    public void setBillType(int billType) {
        realmSet$billType(billType);
    }

    public int getStarType() {
        return realmGet$starType();
    }

    public void setStarType(int starType) {
        realmSet$starType(starType);
    }

    public int getLogoType() {
        return realmGet$logoType();
    }

    public void setLogoType(int logoType) {
        realmSet$logoType(logoType);
    }

    public int getSecurityLevel() {
        return realmGet$securityLevel();
    }

    public void setSecurityLevel(int securityLevel) {
        realmSet$securityLevel(securityLevel);
    }

    public int getAuditStatus() {
        return realmGet$auditStatus();
    }

    public void setAuditStatus(int auditStatus) {
        realmSet$auditStatus(auditStatus);
    }

    public int getMeetingFlag() {
        return realmGet$meetingFlag();
    }

    public void setMeetingFlag(int meetingFlag) {
        realmSet$meetingFlag(meetingFlag);
    }

    public int getDenyForward() {
        return realmGet$denyForward();
    }

    public void setDenyForward(int denyForward) {
        realmSet$denyForward(denyForward);
    }

    public int getXssFilter() {
        return realmGet$xssFilter();
    }

    public void setXssFilter(int xssFilter) {
        realmSet$xssFilter(xssFilter);
    }

    public int getKeepDay() {
        return realmGet$keepDay();
    }

    public void setKeepDay(int keepDay) {
        realmSet$keepDay(keepDay);
    }

    /**
     * Returns 0 when never set, the same value a real sendId of 0 would give.
     */
    public long getSendId() {
        return realmGet$sendId();
    }

    public void setSendId(long sendId) {
        realmSet$sendId(sendId);
    }

    public int getSendTotalNum() {
        return realmGet$sendTotalNum();
    }

    public void setSendTotalNum(int sendTotalNum) {
        realmSet$sendTotalNum(sendTotalNum);
    }

    public int getSendNewNum() {
        return realmGet$sendNewNum();
    }

    public void setSendNewNum(int sendNewNum) {
        realmSet$sendNewNum(sendNewNum);
    }

    public int getBillFlag() {
        return realmGet$billFlag();
    }

    public void setBillFlag(int billFlag) {
        realmSet$billFlag(billFlag);
    }

    public int getRemoveIsSave() {
        return realmGet$removeIsSave();
    }

    public void setRemoveIsSave(int removeIsSave) {
        realmSet$removeIsSave(removeIsSave);
    }

    public int getDeleteSource() {
        return realmGet$deleteSource();
    }

    public void setDeleteSource(int deleteSource) {
        realmSet$deleteSource(deleteSource);
    }

    public int getAtRemind() {
        return realmGet$atRemind();
    }

    public void setAtRemind(int atRemind) {
        realmSet$atRemind(atRemind);
    }

    public int getLargeAttach() {
        return realmGet$largeAttach();
    }

    public void setLargeAttach(int largeAttach) {
        realmSet$largeAttach(largeAttach);
    }

    public int getCloudAttach() {
        return realmGet$cloudAttach();
    }

    public void setCloudAttach(int cloudAttach) {
        realmSet$cloudAttach(cloudAttach);
    }

    public int getSubscriptionFlag() {
        return realmGet$subscriptionFlag();
    }

    public void setSubscriptionFlag(int subscriptionFlag) {
        realmSet$subscriptionFlag(subscriptionFlag);
    }

    public FlagsBean getFlags() {
        return realmGet$flags();
    }

    public void setFlags(FlagsBean flags) {
        realmSet$flags(flags);
    }

    /**
     * Returns "" on a fresh bean, but null once setFrom(null) has run.
     */
    public String getFrom() {
        return realmGet$from();
    }

    public void setFrom(String from) {
        realmSet$from(from);
    }

    public String getTo() {
        return realmGet$to();
    }

    public void setTo(String to) {
        realmSet$to(to);
    }

    /**
     * Unlike getFrom, getTo and getCc, returns null on a fresh bean until a subject is set.
     */
    public String getSubject() {
        return realmGet$subject();
    }

    public void setSubject(String subject) {
        realmSet$subject(subject);
    }

    public String getSummary() {
        return realmGet$summary();
    }

    public void setSummary(String summary) {
        realmSet$summary(summary);
    }

    /**
     * The realmGet$ methods, listed alphabetically, each return their field as it is for a plain
     * instance. They are public as the implemented proxy interface requires, and every public
     * getter above funnels through one of them.
     */
    public String realmGet$account() {
        return this.account;
    }

    public int realmGet$antivirusStatus() {
        return this.antivirusStatus;
    }

    public int realmGet$atRemind() {
        return this.atRemind;
    }

    /**
     * This getter and realmSet$attachments use the raw RealmList type, so the compiler does not
     * check the element type on this path. getAttachments and setAttachments are the typed route to
     * the same field.
     */
    public RealmList realmGet$attachments() {
        return this.attachments;
    }

    public int realmGet$auditStatus() {
        return this.auditStatus;
    }

    public int realmGet$billFlag() {
        return this.billFlag;
    }

    public int realmGet$billType() {
        return this.billType;
    }

    public String realmGet$cc() {
        return this.cc;
    }

    public int realmGet$cloudAttach() {
        return this.cloudAttach;
    }

    public int realmGet$color() {
        return this.color;
    }

    public int realmGet$deleteSource() {
        return this.deleteSource;
    }

    public int realmGet$denyForward() {
        return this.denyForward;
    }

    public int realmGet$fid() {
        return this.fid;
    }

    public FlagsBean realmGet$flag() {
        return this.flag;
    }

    public FlagsBean realmGet$flags() {
        return this.flags;
    }

    public String realmGet$from() {
        return this.from;
    }

    public String realmGet$headerRaw() {
        return this.headerRaw;
    }

    public Headers realmGet$headers() {
        return this.headers;
    }

    public TextBean realmGet$html() {
        return this.html;
    }

    public String realmGet$id() {
        return this.id;
    }

    public int realmGet$imapId() {
        return this.imapId;
    }

    public String realmGet$isHtml() {
        return this.isHtml;
    }

    public int realmGet$keepDay() {
        return this.keepDay;
    }

    public int realmGet$largeAttach() {
        return this.largeAttach;
    }

    public int realmGet$logoType() {
        return this.logoType;
    }

    public int realmGet$mailFlag() {
        return this.mailFlag;
    }

    public int realmGet$mailNum() {
        return this.mailNum;
    }

    public int realmGet$mailSession() {
        return this.mailSession;
    }

    public int realmGet$meetingFlag() {
        return this.meetingFlag;
    }

    public String realmGet$mid() {
        return this.mid;
    }

    public long realmGet$modifyDate() {
        return this.modifyDate;
    }

    public String realmGet$omid() {
        return this.omid;
    }

    public PrevBean realmGet$prev() {
        return this.prev;
    }

    public int realmGet$priority() {
        return this.priority;
    }

    public int realmGet$rcptFlag() {
        return this.rcptFlag;
    }

    public long realmGet$receiveDate() {
        return this.receiveDate;
    }

    public int realmGet$removeIsSave() {
        return this.removeIsSave;
    }

    public int realmGet$requestReadReceipt() {
        return this.requestReadReceipt;
    }

    public int realmGet$securityLevel() {
        return this.securityLevel;
    }

    public long realmGet$sendDate() {
        return this.sendDate;
    }

    public long realmGet$sendId() {
        return this.sendId;
    }

    public int realmGet$sendNewNum() {
        return this.sendNewNum;
    }

    public int realmGet$sendTotalNum() {
        return this.sendTotalNum;
    }

    public String realmGet$sendWay() {
        return this.sendWay;
    }

    public String realmGet$sender() {
        return this.sender;
    }

    public int realmGet$size() {
        return this.size;
    }

    public int realmGet$starType() {
        return this.starType;
    }

    public String realmGet$subject() {
        return this.subject;
    }

    public int realmGet$subscriptionFlag() {
        return this.subscriptionFlag;
    }

    public String realmGet$summary() {
        return this.summary;
    }

    public long realmGet$taskDate() {
        return this.taskDate;
    }

    public TextBean realmGet$text() {
        return this.text;
    }

    public String realmGet$to() {
        return this.to;
    }

    public int realmGet$xssFilter() {
        return this.xssFilter;
    }

    /**
     * The realmSet$ methods are plain assignments. Any int or long, including a negative one, is
     * stored as given, and reference values are linked rather than copied.
     */
    public void realmSet$account(String account) {
        this.account = account;
    }

    public void realmSet$antivirusStatus(int antivirusStatus) {
        this.antivirusStatus = antivirusStatus;
    }

    public void realmSet$atRemind(int atRemind) {
        this.atRemind = atRemind;
    }

    /**
     * Replaces the list reference; the list held before is not cleared or changed.
     */
    public void realmSet$attachments(RealmList attachments) {
        this.attachments = attachments;
    }

    public void realmSet$auditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void realmSet$billFlag(int billFlag) {
        this.billFlag = billFlag;
    }

    public void realmSet$billType(int billType) {
        this.billType = billType;
    }

    public void realmSet$cc(String cc) {
        this.cc = cc;
    }

    public void realmSet$cloudAttach(int cloudAttach) {
        this.cloudAttach = cloudAttach;
    }

    public void realmSet$color(int color) {
        this.color = color;
    }

    public void realmSet$deleteSource(int deleteSource) {
        this.deleteSource = deleteSource;
    }

    public void realmSet$denyForward(int denyForward) {
        this.denyForward = denyForward;
    }

    public void realmSet$fid(int fid) {
        this.fid = fid;
    }

    public void realmSet$flag(FlagsBean flag) {
        this.flag = flag;
    }

    public void realmSet$flags(FlagsBean flags) {
        this.flags = flags;
    }

    /**
     * Accepts null, which replaces the "" default; getFrom then returns null.
     */
    public void realmSet$from(String from) {
        this.from = from;
    }

    public void realmSet$headerRaw(String headerRaw) {
        this.headerRaw = headerRaw;
    }

    public void realmSet$headers(Headers headers) {
        this.headers = headers;
    }

    public void realmSet$html(TextBean html) {
        this.html = html;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$imapId(int imapId) {
        this.imapId = imapId;
    }

    public void realmSet$isHtml(String isHtml) {
        this.isHtml = isHtml;
    }

    public void realmSet$keepDay(int keepDay) {
        this.keepDay = keepDay;
    }

    public void realmSet$largeAttach(int largeAttach) {
        this.largeAttach = largeAttach;
    }

    public void realmSet$logoType(int logoType) {
        this.logoType = logoType;
    }

    public void realmSet$mailFlag(int mailFlag) {
        this.mailFlag = mailFlag;
    }

    public void realmSet$mailNum(int mailNum) {
        this.mailNum = mailNum;
    }

    public void realmSet$mailSession(int mailSession) {
        this.mailSession = mailSession;
    }

    public void realmSet$meetingFlag(int meetingFlag) {
        this.meetingFlag = meetingFlag;
    }

    public void realmSet$mid(String mid) {
        this.mid = mid;
    }

    public void realmSet$modifyDate(long modifyDate) {
        this.modifyDate = modifyDate;
    }

    public void realmSet$omid(String omid) {
        this.omid = omid;
    }

    /**
     * Links the given PrevBean, or null; nothing else on this bean changes with it.
     */
    public void realmSet$prev(PrevBean prev) {
        this.prev = prev;
    }

    public void realmSet$priority(int priority) {
        this.priority = priority;
    }

    public void realmSet$rcptFlag(int rcptFlag) {
        this.rcptFlag = rcptFlag;
    }

    public void realmSet$receiveDate(long receiveDate) {
        this.receiveDate = receiveDate;
    }

    public void realmSet$removeIsSave(int removeIsSave) {
        this.removeIsSave = removeIsSave;
    }

    public void realmSet$requestReadReceipt(int requestReadReceipt) {
        this.requestReadReceipt = requestReadReceipt;
    }

    public void realmSet$securityLevel(int securityLevel) {
        this.securityLevel = securityLevel;
    }

    public void realmSet$sendDate(long sendDate) {
        this.sendDate = sendDate;
    }

    public void realmSet$sendId(long sendId) {
        this.sendId = sendId;
    }

    public void realmSet$sendNewNum(int sendNewNum) {
        this.sendNewNum = sendNewNum;
    }

    public void realmSet$sendTotalNum(int sendTotalNum) {
        this.sendTotalNum = sendTotalNum;
    }

    public void realmSet$sendWay(String sendWay) {
        this.sendWay = sendWay;
    }

    public void realmSet$sender(String sender) {
        this.sender = sender;
    }

    public void realmSet$size(int size) {
        this.size = size;
    }

    public void realmSet$starType(int starType) {
        this.starType = starType;
    }

    public void realmSet$subject(String subject) {
        this.subject = subject;
    }

    public void realmSet$subscriptionFlag(int subscriptionFlag) {
        this.subscriptionFlag = subscriptionFlag;
    }

    public void realmSet$summary(String summary) {
        this.summary = summary;
    }

    public void realmSet$taskDate(long taskDate) {
        this.taskDate = taskDate;
    }

    public void realmSet$text(TextBean text) {
        this.text = text;
    }

    public void realmSet$to(String to) {
        this.to = to;
    }

    /**
     * Like the other setters it stores any int unchanged. Values outside whatever set the caller
     * uses for xssFilter are kept as given.
     */
    public void realmSet$xssFilter(int xssFilter) {
        this.xssFilter = xssFilter;
    }
}
