package com.zj.mobile.email.control;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.zj.mobile.email.adapter.StubMessage;

import core.LibCommon;
import core.ThinkMailAppConstant;
import core.helper.Account;
import core.helper.net.VolleyConnectManager;
import core.httpmail.control.BaseRequestControl;
import core.httpmail.control.HttpMMessageBean;
import core.httpmail.control.entity.ComposeMessageInfo;
import core.httpmail.control.entity.UploadAttachment;
import core.httpmail.control.requestbuild.RequestBuilder;
import core.httpmail.request.LoginRequest;
import core.httpmail.request.LoginRequestListener;
import core.mail.Flag;
import core.mail.store.LocalStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The calls of the HTTP mail API that the mail screens make. Each call is one request
 * ("func=mbox:..." on the account's mail server, in the account's session, JSON body); the
 * observer gets one BaseRequestControl.Result, whose data is what the call describes.
 */
public class MailApi {

    private static final String TAG = "MailApi";

    private static MailApi instance;

    /**
     * Mails a list request asks for.
     */
    public static final int PAGE_SIZE = 20;

    private final Gson gson = new Gson();

    public static synchronized MailApi getInstance() {
        if (instance == null) {
            instance = new MailApi();
        }
        return instance;
    }

    private MailApi() {
    }

    /**
     * The body of a call, from its parameters.
     */
    private interface BodyBuilder {
        RequestBuilder.BodyNode build(Object... params);
    }

    /**
     * The result data of a call, from the "var" member of the answer.
     */
    private interface DataParser {
        Object parse(String var) throws Exception;
    }

    /**
     * One call of the mail API.
     */
    private static class MailRequestControl extends BaseRequestControl {

        private final BodyBuilder bodyBuilder;
        private final DataParser dataParser;
        private final String errorMsg;

        MailRequestControl(Context c, Account account, String func, String errorMsg,
                           BodyBuilder bodyBuilder, DataParser dataParser) {
            super(c, account);
            this.bodyBuilder = bodyBuilder;
            this.dataParser = dataParser;
            this.errorMsg = errorMsg;
            addGetParam("func", func);
            addGetParam("sid", LibCommon.getSid(c, account.getEmail()));
        }

        @Override
        public RequestBuilder.BodyNode buildNode(Object... params) {
            return bodyBuilder.build(params);
        }

        @Override
        public Object parseData(String str) {
            if (dataParser == null) {
                return str;
            }
            try {
                return dataParser.parse(str);
            } catch (Exception e) {
                Log.e(TAG, "cannot read " + str, e);
                return null;
            }
        }

        @Override
        public int requestMethod() {
            return Request.Method.POST;
        }

        @Override
        public String errorMsg() {
            return errorMsg;
        }
    }

    /**
     * Queued under the tag "mailCore". An account without a session is logged in first and the
     * call goes out from the login's answer, so it is sent once (a mail is not sent twice).
     */
    private static void send(MailRequestControl control, Observer observer, Object... params) {
        control.addObserver(observer);
        control.setBodyParams(params);
        control.sendRequest("mailCore");
    }

    private static JSONArray toJsonArray(String[] values) {
        JSONArray array = new JSONArray();
        for (String value : values) {
            array.put(value);
        }
        return array;
    }

    public void login(Context context, Account account, LoginRequestListener listener) {
        LibCommon.addHttpsTrust(account, context);
        VolleyConnectManager.addRequest(new LoginRequest(context, account, listener, "0"));
    }

    /**
     * Logs in with the app server's ticket (ApiRequests.getEmailTicket) instead of the password.
     */
    public void sslLogin(Context context, Account account, String pwd, String sessionData,
                         LoginRequestListener listener) {
        account.setPwd(pwd);
        LibCommon.addHttpsTrust(account, context);
        VolleyConnectManager.addRequest(new LoginRequest(context, account, listener, "1", sessionData));
    }

    /**
     * The ids and flags of one page (PAGE_SIZE, newest first) of a folder; data is LocalStore.Mid[],
     * the result's counts are the folder's messages and unread messages.
     */
    public void listNewMessageUids(Context context, Account account, final String folderId, final int page,
                                   Observer observer) {
        MailRequestControl control = new MailRequestControl(context, account, "mbox:listMessageUids",
                "获取邮件列表失败",
                params -> new RequestBuilder.BodyNode().put("fid", Integer.parseInt(folderId))
                        .put("start", page).put("total", PAGE_SIZE),
                var -> gson.fromJson(var, LocalStore.Mid[].class));
        send(control, observer, folderId);
    }

    /**
     * The mails mids (header, flags, summary, attachments, no body); data is HttpMMessageBean[].
     */
    public void listMessages(Context context, Account account, final HashSet<String> mids, Observer observer) {
        MailRequestControl control = new MailRequestControl(context, account, "mbox:getMessageInfo",
                "获取邮件失败",
                params -> new RequestBuilder.BodyNode().put("ids", new ArrayList<String>(mids)),
                var -> gson.fromJson(var, HttpMMessageBean[].class));
        send(control, observer, mids);
    }

    /**
     * The next PAGE_SIZE mails of a folder sent before lastSendDate (seconds); data is
     * HttpMMessageBean[].
     */
    public void listMoreMessages(Context context, Account account, final String folderId, final long lastSendDate,
                                 Observer observer) {
        MailRequestControl control = new MailRequestControl(context, account, "mbox:listMessages",
                "获取邮件失败",
                params -> new RequestBuilder.BodyNode().put("fid", Integer.parseInt(folderId))
                        .put("before", lastSendDate).put("total", PAGE_SIZE),
                var -> gson.fromJson(var, HttpMMessageBean[].class));
        send(control, observer, folderId);
    }

    /**
     * Searches the account's mails sent before time (seconds; 0: from the newest); data is
     * HttpMMessageBean[], the result's messageCount is the number of all matches.
     *
     * @param query as MailFilterState.buildKey makes it: keyword_f1_f2_f3_f4_unread_attached, the
     *              flags "true"/"false"; f1 to f4 narrow the search to the sender, the recipients,
     *              the subject or the body (the search tabs' order), unread and attached to unread
     *              mails and mails with attachments. A query without the flags is the keyword.
     */
    public void searchMessages(Context context, Account account, final String query, final long time,
                               Observer observer) {
        final String[] fields = {"from", "to", "subject", "content"};
        MailRequestControl control = new MailRequestControl(context, account, "mbox:searchMessages",
                "搜索邮件失败",
                params -> {
                    String[] parts = query.split("_", -1);
                    RequestBuilder.BodyNode node = new RequestBuilder.BodyNode().put("before", time)
                            .put("total", PAGE_SIZE);
                    if (parts.length < 7) {
                        return node.put("keyword", query);
                    }
                    int flags = parts.length - 6;
                    node.put("keyword", TextUtils.join("_", java.util.Arrays.copyOf(parts, flags)));
                    for (int i = 0; i < fields.length; i++) {
                        if ("true".equals(parts[flags + i])) {
                            node.put("field", fields[i]);
                        }
                    }
                    return node.put("unread", "true".equals(parts[flags + 4]) ? 1 : 0)
                            .put("attached", "true".equals(parts[flags + 5]) ? 1 : 0);
                },
                var -> gson.fromJson(var, HttpMMessageBean[].class));
        send(control, observer, query);
    }

    /**
     * Reads a mail and marks it read; data is the HttpMMessageBean.
     */
    public void readMessage(Context context, Account account, Observer observer, String folderId, String mid) {
        readMessage(context, account, observer, folderId, mid, 1, "读取邮件失败");
    }

    /**
     * Reads a mail without changing its read state (for reply/forward); data is the HttpMMessageBean.
     */
    public void getMailDetail(Context context, Account account, Observer observer, String folderId, String mid) {
        readMessage(context, account, observer, folderId, mid, 0, "获取邮件详情失败");
    }

    private void readMessage(Context context, Account account, Observer observer, final String folderId,
                             final String mid, final int markRead, String errorMsg) {
        MailRequestControl control = new MailRequestControl(context, account, "mbox:readMessage", errorMsg,
                params -> {
                    RequestBuilder.BodyNode node = new RequestBuilder.BodyNode()
                            .put("id", mid).put("mode", "both").put("markRead", markRead);
                    if (!TextUtils.isEmpty(folderId)) {
                        node.put("fid", Integer.parseInt(folderId));
                    }
                    return node;
                },
                var -> {
                    HttpMMessageBean bean = gson.fromJson(var, HttpMMessageBean.class);
                    if (TextUtils.isEmpty(bean.getMid())) {
                        bean.setMid(mid);
                    }
                    if (!TextUtils.isEmpty(folderId)) {
                        bean.setFid(Integer.parseInt(folderId));
                    }
                    return bean;
                });
        send(control, observer, mid);
    }

    /**
     * Asks for the attachments of the mails ids; data is a JSON array of the attachments
     * (fileId, fileName, fileSize, fileRealSize, type), as WriteMailActivity takes them over.
     */
    public void refreshMessageAttachInfo(Context context, Account account, final HashSet<String> ids, Observer observer) {
        MailRequestControl control = new MailRequestControl(context, account, "mbox:getMessageInfo",
                "获取附件信息失败",
                params -> new RequestBuilder.BodyNode().put("ids", new ArrayList<String>(ids)),
                var -> {
                    JSONArray attachments = new JSONArray();
                    collectAttachments(new JSONTokener(var).nextValue(), attachments);
                    return attachments.toString();
                });
        send(control, observer, ids);
    }

    /**
     * The answer is one message info or an array of them, each with "attachments".
     */
    private static void collectAttachments(Object json, JSONArray out) throws JSONException {
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                if (item instanceof JSONObject && ((JSONObject) item).has("attachments")) {
                    collectAttachments(item, out);
                } else {
                    out.put(item);
                }
            }
        } else if (json instanceof JSONObject) {
            JSONArray array = ((JSONObject) json).optJSONArray("attachments");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    out.put(array.get(i));
                }
            }
        }
    }

    /**
     * Sets a flag of the mails mids.
     *
     * @param folderId null: wherever the mails are
     * @param value    1 marks the mails as seen (read), 0 as not seen. The server counts the other
     *                 way round ("read" 0 = read, 1 = unread, as in FlagsBean), so the value is
     *                 turned over on the way.
     */
    public void updateMessagesStatus(Context context, Account account, final String[] mids, final String folderId,
                                     final Flag flag, final int value, Observer observer) {
        MailRequestControl control = new MailRequestControl(context, account, "mbox:updateMessagesStatus",
                "标记邮件失败",
                params -> {
                    RequestBuilder.BodyNode node = new RequestBuilder.BodyNode().put("ids", toJsonArray(mids));
                    if (flag == Flag.SEEN) {
                        node.put("type", "read").put("value", value == 1 ? 0 : 1);
                    }
                    if (!TextUtils.isEmpty(folderId)) {
                        node.put("fid", Integer.parseInt(folderId));
                    }
                    return node;
                }, null);
        send(control, observer, (Object) mids);
    }

    /**
     * Stars (star 1) or unstars (0) the mails mids.
     */
    public void updateMessageStarredState(Context context, Account account, Observer observer, final String[] mids,
                                          final int star) {
        MailRequestControl control = new MailRequestControl(context, account, "mbox:updateMessagesStatus",
                "设置星标失败",
                params -> new RequestBuilder.BodyNode().put("ids", toJsonArray(mids))
                        .put("type", "starFlag").put("value", star), null);
        send(control, observer, (Object) mids);
    }

    /**
     * Moves mails to another folder: params = {String folderId, String[] mids} ("4" is the trash).
     */
    public void moveMessages(Context context, Account account, Observer observer, Object... params) {
        MailRequestControl control = new MailRequestControl(context, account, "mbox:moveMessages",
                "移动邮件失败", MailApi::buildMoveBody, null);
        send(control, observer, params);
    }

    /**
     * Deletes a draft that has been saved anew: params = {String folderId, String[] mids}; the
     * old draft goes to the folder given (the trash, "4").
     */
    public void deleteMail(Context context, Account account, Observer observer, Object... params) {
        MailRequestControl control = new MailRequestControl(context, account, "mbox:moveMessages",
                "删除邮件失败", MailApi::buildMoveBody, null);
        send(control, observer, params);
    }

    private static RequestBuilder.BodyNode buildMoveBody(Object... params) {
        return new RequestBuilder.BodyNode().put("ids", toJsonArray((String[]) params[1]))
                .put("fid", Integer.parseInt((String) params[0]));
    }

    /**
     * Deletes the mails for good (the message's uid is its mid).
     */
    public void deleteMessages(Context context, Account account, Observer observer, final List<StubMessage> messages) {
        MailRequestControl control = new MailRequestControl(context, account, "mbox:deleteMessages",
                "删除邮件失败",
                params -> {
                    JSONArray ids = new JSONArray();
                    for (StubMessage message : messages) {
                        ids.put(message.getUid());
                    }
                    return new RequestBuilder.BodyNode().put("ids", ids);
                }, null);
        send(control, observer, messages);
    }

    /**
     * Reads a draft for editing; data is the ComposeMessageInfo, turned into local form.
     */
    public void getDraftDetail(Context context, Account account, Observer observer, final String mid) {
        MailRequestControl control = new MailRequestControl(context, account, "mbox:editMessage",
                "获取草稿失败",
                params -> new RequestBuilder.BodyNode().put("mid", mid),
                var -> {
                    ComposeMessageInfo info = gson.fromJson(var, ComposeMessageInfo.class);
                    info.reverseToLocalMessage();
                    if (TextUtils.isEmpty(info.getMid())) {
                        info.setMid(mid);
                    }
                    return info;
                });
        send(control, observer, mid);
    }

    /**
     * Opens a compose session; data is its id, the token that uploads, sending and saving use.
     */
    public void getUploadToken(Context context, Account account, Observer observer) {
        MailRequestControl control = new MailRequestControl(context, account, "mbox:getComposeId",
                "获取上传凭证失败", params -> new RequestBuilder.BodyNode(), var -> var);
        send(control, observer, "");
    }

    /**
     * Sends a mail; data is the server's id of the sent mail.
     */
    public void sendMail(Context context, Account account, String token, String from, String to, String cc,
                         String bcc, String subject, String html, ArrayList<UploadAttachment> attachments,
                         ArrayList<String> remoteAttachments, Observer observer, String omid,
                         String createDate, String sendDate) {
        compose(context, account, "deliver", "发送邮件失败", token, from, to, cc, bcc, subject, html,
                attachments, remoteAttachments, observer, omid, createDate, sendDate);
    }

    /**
     * Saves a mail as draft; data is the draft's mid.
     */
    public void saveDraft(Context context, Account account, String token, String from, String to, String cc,
                          String bcc, String subject, String html, ArrayList<UploadAttachment> attachments,
                          ArrayList<String> remoteAttachments, Observer observer, String omid,
                          String createDate, String sendDate) {
        compose(context, account, "save", "保存草稿失败", token, from, to, cc, bcc, subject, html,
                attachments, remoteAttachments, observer, omid, createDate, sendDate);
    }

    /**
     * Only attachments with a file id (uploaded, or taken over from the original mail) are sent.
     * Dates are yyyyMMddHHmmss, local time.
     */
    private void compose(Context context, Account account, final String action, String errorMsg,
                         final String token, final String from, final String to, final String cc,
                         final String bcc, final String subject, final String html,
                         final ArrayList<UploadAttachment> attachments, final ArrayList<String> remoteAttachments,
                         Observer observer, final String omid, final String createDate, final String sendDate) {
        MailRequestControl control = new MailRequestControl(context, account, "mbox:compose", errorMsg,
                params -> {
                    List<RequestBuilder.BodyNode> files = new ArrayList<RequestBuilder.BodyNode>();
                    if (attachments != null) {
                        for (UploadAttachment attachment : attachments) {
                            if (TextUtils.isEmpty(attachment.getFileId())) {
                                continue;
                            }
                            files.add(new RequestBuilder.BodyNode().put("fileId", attachment.getFileId())
                                    .put("fileName", attachment.getFileName())
                                    .put("fileSize", attachment.getFileSize())
                                    .put("type", attachment.getType()));
                        }
                    }
                    RequestBuilder.BodyNode attrs = new RequestBuilder.BodyNode()
                            .put("id", token).put("account", from).put("to", to).put("cc", cc).put("bcc", bcc)
                            .put("subject", subject).put("content", html).put("isHtml", 1)
                            .put("priority", 3).put("saveSentCopy", 1).put("requestReadReceipt", 0)
                            .put("attachments", files).put("remoteAttachment", remoteAttachments)
                            .put("createDate", createDate).put("sendDate", sendDate);
                    if (!TextUtils.isEmpty(omid)) {
                        attrs.put("omid", omid);
                    }
                    return new RequestBuilder.BodyNode().put("attrs", attrs).put("action", action)
                            .put("returnInfo", 1);
                },
                var -> {
                    Object value = new JSONTokener(var).nextValue();
                    if (value instanceof JSONObject) {
                        return ((JSONObject) value).optString("mid", var);
                    }
                    return var;
                });
        send(control, observer, action);
    }

    /**
     * Fetches an attachment into /sdcard/thinkmail/&lt;name&gt; (the place
     * MailDetailActivity.isAttachmentCached looks). The observer gets code "S_OK" and data = the
     * file's path once it is written.
     *
     * @param encodedName the file name, encoded with URIComponent.encodeURIComponent
     * @param detach      0: the part as it is in the mail
     * @param download    "1": the server sends it as a file download
     */
    public AttachmentDownload downloadAttachment(Context context, Account account, Observer observer, String mid,
                                                 String fileOffSet, String fileSize, String encodedName,
                                                 String type, int detach, String encoding, String download) {
        AttachmentDownload control = new AttachmentDownload(context, account);
        control.addObserver(observer);
        control.addGetParam("func", "attach:download");
        control.addGetParam("sid", LibCommon.getSid(context, account.getEmail()));
        control.addGetParam("mid", mid);
        control.addGetParam("offset", fileOffSet);
        control.addGetParam("size", fileSize);
        control.addGetParam("name", encodedName);
        control.addGetParam("type", type);
        control.addGetParam("detach", String.valueOf(detach));
        control.addGetParam("encoding", encoding);
        control.addGetParam("download", download);
        String name;
        try {
            name = URLDecoder.decode(encodedName, "UTF-8");
        } catch (Exception e) {
            name = encodedName;
        }
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        control.start(new File(Environment.getExternalStorageDirectory().getPath() + "/thinkmail/" + name));
        return control;
    }

    /**
     * One attachment download; getUrl is the address it is fetched from.
     */
    public static class AttachmentDownload extends BaseRequestControl {

        private String url;

        AttachmentDownload(Context c, Account account) {
            super(c, account);
        }

        public String getUrl() {
            return url;
        }

        void start(final File target) {
            String base = LibCommon.getHttpUrlByAccount(account);
            if (base == null) {
                Result result = new Result();
                result.setSuc(false);
                result.setErrorStatus(Result.NET_ERROR);
                result.setMsg(errorMsg());
                setChanged();
                notifyObservers(result);
                return;
            }
            url = rb.buildUrl(base);
            Request<File> request = new Request<File>(Request.Method.GET, url, this) {
                @Override
                public java.util.Map<String, String> getHeaders() {
                    return LibCommon.buildHttpHeader(c, account.getEmail());
                }

                @Override
                protected Response<File> parseNetworkResponse(NetworkResponse response) {
                    String contentType = response.headers == null ? null : response.headers.get("Content-Type");
                    if (contentType != null && contentType.startsWith("application/json")) {
                        // the server answers with an error instead of the file
                        String text = new String(response.data);
                        return Response.error(new ParseError(new IOException(text)));
                    }
                    try {
                        File dir = target.getParentFile();
                        if (dir != null && !dir.exists()) {
                            dir.mkdirs();
                        }
                        FileOutputStream out = new FileOutputStream(target);
                        try {
                            out.write(response.data);
                        } finally {
                            out.close();
                        }
                        return Response.success(target, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (IOException e) {
                        target.delete();
                        return Response.error(new VolleyError(e));
                    }
                }

                @Override
                protected void deliverResponse(File file) {
                    Result result = new Result();
                    result.setCode("S_OK");
                    result.setSuc(true);
                    result.setData(file.getPath());
                    result.setMsg("success");
                    setChanged();
                    notifyObservers(result);
                }
            };
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            if (ThinkMailAppConstant.DEBUG) {
                Log.d(TAG, "download " + url + " to " + target);
            }
            LibCommon.addHttpsTrust(account, c);
            VolleyConnectManager.addRequest(request);
        }

        @Override
        public RequestBuilder.BodyNode buildNode(Object... params) {
            return new RequestBuilder.BodyNode();
        }

        @Override
        public Object parseData(String str) {
            return str;
        }

        @Override
        public int requestMethod() {
            return Request.Method.GET;
        }

        @Override
        public String errorMsg() {
            return "附件下载失败";
        }
    }
}
