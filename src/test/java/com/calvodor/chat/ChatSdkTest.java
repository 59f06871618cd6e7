/*
 * End-to-end Robolectric tests of the chat SDK against the stub server. They cover login and
 * logout, received texts and files, each kind of sent media, groups, history, revokes, receipts
 * and remind settings. post and sessionOf act as other users' clients over plain HTTP, while the
 * phone side runs through ChatBase and the managers. The helpers loginAs, waitFor, post, Result
 * and statusOf are shared with ChatSdkRulesTest. Since the SDK works asynchronously, checks poll
 * with waitFor, which also runs the main looper so callbacks posted there are delivered.
 */
package com.calvodor.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calvodor.chat.base.ChatManager;
import com.calvodor.sdkbase.message.SdkSession;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.enterance.LoginActivityTest;
import com.zj.mobile.bingo.im.ChatScreensTest;
import com.zj.mobile.bingo.util.AppPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatSdkTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The user logs in on the login screen (LoginCallback then starts the chat SDK: rkCloudSDKInit). */
    static void loginAs(String account) throws Exception {
        // Passwords come from the login screen test's table; waiting for AppPrefs makes sure the
        // login callback has finished before the caller goes on.
        LoginActivityTest.loginAs(account, LoginActivityTest.PASSWORDS.get(account));
        waitFor(AppPrefs::isInitialized);
    }

    @After
    public void logout() {
        MessageDispatcher.getInstance().uninitSdk(ChatApplication.getContext());
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 200 times, 50 ms apart (about ten seconds), idling the main looper each
        // round so handlers posted there run.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last check after the loop, so a condition met on the final round still passes and a
        // timeout fails with a message.
        assertTrue("timed out", done.call());
    }

    /** Another user's client: logs in at the chat server and posts a form. */
    static JSONObject post(String path, String... form) throws Exception {
        // path is relative to the stub server's 3.0 root, so getMsgRemind.do becomes
        // 3.0/getMsgRemind.do.
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.address() + "3.0/" + path).openConnection();
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        // form must hold an even count of name and value items; only values are URL-encoded, and
        // names are sent as given.
        for (int i = 0; i < form.length; i += 2) {
            // Example: ss, abc, l, 10 becomes ss=abc&l=10.
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            // Reads until the stream reports no more bytes; the whole body must be one JSON
            // object, or the parse throws.
            for (int n; (n = in.read(b)) > 0; ) {
                data.write(b, 0, n);
            }
        }
        return new JSONObject(data.toString("UTF-8"));
    }

    /** Another user's chat client, by login name. */
    static String sessionOf(String account) throws Exception {
        // Session of another account's client, used as the ss form value in post.
        return ChatScreensTest.session(account);
    }

    @Test
    public void loginStartsTheChatSdkAndLogoutStopsIt() throws Exception {
        loginAs("zhangsan");
        // the chat account is the user id the chat server answers for the login name
        assertEquals("u1001", SdkSession.getUserId());
        assertTrue(ChatManager.getInstance().isInitialized());
        // what AppUtil.logout(true) runs for the chat SDK (its app-DB part needs a versionCode Robolectric lacks)
        MessageDispatcher.getInstance().uninitSdk(ChatApplication.getContext());
        assertTrue(!SdkSession.isInitialized());
        assertTrue(!ChatManager.getInstance().isInitialized());
    }

    @Test
    public void aMessageFromAnotherUserArrivesOverTheLongConnection() throws Exception {
        loginAs("zhangsan");
        List<Message> seen = new ArrayList<>();
        com.calvodor.chat.demo.ChatManager.getInstance().setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied with obtain because the looper recycles the original message after
                // handleMessage returns.
                seen.add(Message.obtain(msg));
            }
        });
        String ss = sessionOf("lisi");
        // lisi's client sends a text to u1001 directly through the server, and the phone must
        // receive it on its own.
        post("sendMessage.do", "ss", ss, "dest", "u1001", "mime", "text", "id", "lisi-1", "text", "下午开会");
        waitFor(() -> ChatBase.getInstance(null).queryChatMsg("lisi-1") != null && !seen.isEmpty());
        RKCloudChatBaseMessage got = ChatBase.getInstance(null).queryChatMsg("lisi-1");
        assertEquals("下午开会", got.getContent());
        assertEquals("u1002", got.getSender());
        // The handler message's obj carries the sender id, u1002 for lisi.
        assertEquals("u1002", seen.get(0).obj);

        // a file from him arrives too, and is downloaded when opened
        String boundary = "b0undary";
        // Builds a multipart body by hand: one part per form field, then the file part holding the
        // five bytes hello (matching size 5), then the closing boundary with its trailing dashes.
        StringBuilder parts = new StringBuilder();
        String[] form = {"ss", ss, "dest", "u1001", "mime", "file", "id", "lisi-2", "filename", "a.txt", "size", "5"};
        for (int i = 0; i < form.length; i += 2) {
            parts.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(form[i])
                    .append("\"\r\n\r\n").append(form[i + 1]).append("\r\n");
        }
        parts.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n\r\nhello\r\n--")
                .append(boundary).append("--\r\n");
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.address() + "3.0/sendMms.do").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            out.write(parts.toString().getBytes("UTF-8"));
        }
        // Reading the response code sends the request and waits until the server has answered.
        assertEquals(200, c.getResponseCode());
        waitFor(() -> ChatBase.getInstance(null).queryChatMsg("lisi-2") != null);
        // Waits for the download callback, after which the message's file path points at the saved
        // copy.
        new Result() {{ ChatBase.getInstance(null).downMediaFile("lisi-2", this); }}.await();
        String path = ChatBase.getInstance(null).queryChatMsg("lisi-2").getFilePath();
        assertEquals("hello", new String(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()), "UTF-8"));
    }

    /** Results of the engine's callbacks. */
    static class Result implements com.calvodor.chat.listener.ResultCallback {
        /**
         * Volatile because the SDK may call back on another thread while waitFor polls from the
         * test thread.
         */
        volatile Object value;
        volatile Integer failed;

        @Override
        public void onSuccess(Object result) {
            // A null success result is stored as the empty string, so await can tell success from
            // no answer yet; several tests assert on that empty string.
            value = result == null ? "" : result;
        }

        @Override
        public void onFailed(int errorCode, Object reason) {
            failed = errorCode;
        }

        @Override
        public void onProgress(int progress) {
        }

        Result await() throws Exception {
            // Returns after success or failure, whichever comes first, and fails by timeout on
            // neither.
            waitFor(() -> value != null || failed != null);
            return this;
        }
    }

    static RKCloudChatBaseMessage.MessageStatus statusOf(String serial) {
        RKCloudChatBaseMessage m = ChatBase.getInstance(null).queryChatMsg(serial);
        // Null when no message has that serial number; null never equals a status, so waits on it
        // keep polling.
        return m == null ? null : m.getStatus();
    }

    @Test
    public void textImageVoiceAndVideoSentToAUserReachHim() throws Exception {
        loginAs("zhangsan");
        TextMessage text = TextMessage.buildMsg("u1002", "明天出差");
        com.calvodor.chat.demo.ChatManager.getInstance().sendMessage(text);
        java.io.File picture = new java.io.File(ChatApplication.getContext().getCacheDir(), "p.jpg");
        // Five bytes, so the server's record for the image should show size 5.
        java.nio.file.Files.write(picture.toPath(), new byte[] {1, 2, 3, 4, 5});
        ImageMessage image = ImageMessage.buildMsg("u1002", picture.getPath());
        com.calvodor.chat.demo.ChatManager.getInstance().sendMessage(image);
        java.io.File voice = new java.io.File(ChatApplication.getContext().getCacheDir(), "v.amr");
        java.nio.file.Files.write(voice.toPath(), new byte[] {9, 9, 9});
        // The duration is registered with Robolectric's shadow retriever as 2500 ms; the server
        // later reports the voice with duration 3.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(voice.getPath(),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "2500");
        AudioMessage audio = AudioMessage.buildMsg("u1002", voice.getPath());
        com.calvodor.chat.demo.ChatManager.getInstance().sendMessage(audio);
        java.io.File clip = new java.io.File(ChatApplication.getContext().getCacheDir(), "c.mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[] {7, 7, 7, 7});
        VideoMessage video = VideoMessage.buildMsg("u1002", clip.getPath());
        com.calvodor.chat.demo.ChatManager.getInstance().sendMessage(video);
        // The messages are sent without callbacks, so only their stored status shows that all four
        // reached SEND_SENDED.
        waitFor(() -> statusOf(text.getMsgSerialNum()) == RKCloudChatBaseMessage.MessageStatus.SEND_SENDED
                && statusOf(image.getMsgSerialNum()) == RKCloudChatBaseMessage.MessageStatus.SEND_SENDED
                && statusOf(audio.getMsgSerialNum()) == RKCloudChatBaseMessage.MessageStatus.SEND_SENDED
                && statusOf(video.getMsgSerialNum()) == RKCloudChatBaseMessage.MessageStatus.SEND_SENDED);

        String ss = sessionOf("lisi");
        // lisi's inbox from sequence 0, up to 10 messages, indexed by message id so each sent item
        // can be matched.
        org.json.JSONArray inbox = post("getMessage.do", "ss", ss, "sl", "0", "l", "10").getJSONObject("result").getJSONArray("msg");
        Map<String, JSONObject> byId = new java.util.HashMap<>();
        for (int i = 0; i < inbox.length(); i++) {
            byId.put(inbox.getJSONObject(i).optString("id"), inbox.getJSONObject(i));
        }
        assertEquals("明天出差", byId.get(text.getMsgSerialNum()).getString("text"));
        JSONObject got = byId.get(image.getMsgSerialNum());
        assertEquals(5, got.getInt("size"));
        // The file id the server assigned must equal the fileId the phone stored for the image.
        assertEquals(got.getLong("fid"), ChatBase.getInstance(null).queryChatMsg(image.getMsgSerialNum()).fileId);
        assertEquals(3, byId.get(audio.getMsgSerialNum()).getInt("duration"));
        assertEquals(4, byId.get(video.getMsgSerialNum()).getInt("size"));
        assertTrue(byId.get(video.getMsgSerialNum()).getLong("ftid") > 0);
    }

    @Test
    public void aGroupIsMadeUsedChangedAndLeft() throws Exception {
        loginAs("zhangsan");
        ChatBase chats = ChatBase.getInstance(null);
        // Creates the group with lisi (u1002) and u1003 as members; the success value is the new
        // group id.
        String gid = (String) new Result() {{ chats.applyGroup(java.util.Arrays.asList("u1002", "u1003"), "项目组", this); }}.await().value;
        assertEquals("项目组", chats.queryChat(gid).getChatName());

        java.io.File doc = new java.io.File(ChatApplication.getContext().getCacheDir(), "plan.txt");
        // The two characters take six bytes in UTF-8, which is the size lisi's copy reports below.
        java.nio.file.Files.write(doc.toPath(), "计划".getBytes("UTF-8"));
        FileMessage file = FileMessage.buildMsg(gid, doc.getPath());
        assertEquals("", new Result() {{ chats.sendChatMsg(file, this); }}.await().value);
        // Kicks u1003 and invites him back, checking the local member list after each step.
        new Result() {{ chats.kickUser(gid, "u1003", this); }}.await();
        assertTrue(!chats.queryGroupUsers(gid).contains("u1003"));
        new Result() {{ chats.inviteUsers(gid, java.util.Arrays.asList("u1003"), this); }}.await();
        assertTrue(chats.queryGroupUsers(gid).contains("u1003"));
        // With the owner's invite setting changed, lisi's own invite below is answered with opcode
        // 3010.
        new Result() {{ chats.modifyGroupInviteAuth(gid, true, this); }}.await();

        // lisi got the file, and his rename of the group reaches this phone
        String ss = sessionOf("lisi");
        org.json.JSONArray inbox = post("getMessage.do", "ss", ss, "sl", "0", "l", "20").getJSONObject("result").getJSONArray("msg");
        JSONObject got = null;
        for (int i = 0; i < inbox.length(); i++) {
            if (file.getMsgSerialNum().equals(inbox.getJSONObject(i).optString("id"))) {
                got = inbox.getJSONObject(i);
            }
        }
        assertEquals(gid, got.getString("group"));
        assertEquals(6, got.getInt("size"));
        assertEquals(3010, post("inviteGroup.do", "ss", ss, "gid", gid, "members", "u1003").getInt("opcode"));
        post("updateGroupInfo.do", "ss", ss, "gid", gid, "gname", "出差组");
        // lisi's rename reaches the phone asynchronously, so the name is polled.
        waitFor(() -> "出差组".equals(chats.queryChat(gid).getChatName()));

        // a group lisi makes with this user: its info and members are synced here
        String other = post("createGroup.do", "ss", ss, "gname", "周会", "members", "u1001,u1003").getString("gid");
        waitFor(() -> chats.queryChat(other) != null && chats.queryGroupUsers(other).contains("u1003"));
        assertEquals("周会", chats.queryChat(other).getChatName());

        // the owner's quit dissolves his group
        new Result() {{ chats.quitGroup(gid, this); }}.await();
        // Opcode 3004 is the server's answer for the dissolved group.
        assertEquals(3004, post("getGroupMemberInfo.do", "ss", ss, "gid", gid).getInt("opcode"));
        // the server's state is shared by the tests (the login sync counts this user's groups)
        stub.server.StubServer.start().store().remove("chatGroups", g -> other.equals(g.get("gid").getAsString()) || gid.equals(g.get("gid").getAsString()));
    }

    @Test
    public void historyRevokeReceiptsAndRemindSettings() throws Exception {
        String ss = sessionOf("lisi");
        post("sendMessage.do", "ss", ss, "dest", "u1001", "mime", "text", "id", "old-1", "text", "上周的事");
        post("sendMessage.do", "ss", ss, "dest", "u1001", "mime", "text", "id", "old-2", "text", "收到请回复");
        // Acking up to Long.MAX_VALUE with zhangsan's session from another client marks both
        // messages as fetched, so after login they come only through history.
        post("ackMessage.do", "ss", sessionOf("zhangsan"), "sl", String.valueOf(Long.MAX_VALUE));
        loginAs("zhangsan");
        ChatBase chats = ChatBase.getInstance(null);

        // history: the two messages fetched earlier elsewhere come from the server, oldest first
        List<RKCloudChatBaseMessage> history = new ArrayList<>();
        // The callback receives the message list; the test polls until both messages have arrived.
        chats.queryChatMsgs("u1002", "SINGLE", 0, 20, history::addAll);
        waitFor(() -> history.size() == 2);
        assertEquals("上周的事", history.get(0).getContent());
        assertEquals("收到请回复", chats.queryChatMsg("old-2").getContent());

        // lisi revokes his message: this phone marks it revoked
        post("sendMessage.do", "ss", ss, "dest", "u1001", "mime", "text", "id", "new-1", "text", "发错了");
        waitFor(() -> chats.queryChatMsg("new-1") != null);
        // Opcode 0 means the revoke was accepted; dst names the chat and revokeid the message.
        assertEquals(0, post("revokeMessage.do", "ss", ss, "dst", "u1001", "id", "r-1", "revokeid", "new-1").getInt("opcode"));
        waitFor(() -> statusOf("new-1") == RKCloudChatBaseMessage.MessageStatus.MESSAGE_REVOKE);

        // this phone's message: delivered when lisi's client fetches it, then revoked
        TextMessage mine = TextMessage.buildMsg("u1002", "好的");
        new Result() {{ chats.sendChatMsg(mine, this); }}.await();
        JSONObject inbox = post("getMessage.do", "ss", ss, "sl", "0", "l", "10").getJSONObject("result");
        // Takes the last inbox entry's sl; acking it marks this phone's message as received.
        long last = inbox.getJSONArray("msg").getJSONObject(inbox.getJSONArray("msg").length() - 1).getLong("sl");
        post("ackMessage.do", "ss", ss, "sl", String.valueOf(last));
        waitFor(() -> statusOf(mine.getMsgSerialNum()) == RKCloudChatBaseMessage.MessageStatus.RECEIVE_RECEIVED);
        // The revoke succeeds with an empty value, and the status is checked at once, without
        // polling.
        assertEquals("", new Result() {{ chats.revokeMessage(mine.getMsgSerialNum(), this); }}.await().value);
        assertEquals(RKCloudChatBaseMessage.MessageStatus.MESSAGE_REVOKE, statusOf(mine.getMsgSerialNum()));

        // remind settings are kept by the server (asked with this phone's own session)
        ChatManager.getInstance().setMsgRemind(false, true, false, true, "ding");
        String mySession = SdkSession.getSession();
        // optInt defaults to 1, so the wait cannot pass before the server holds notifytype 0.
        waitFor(() -> post("getMsgRemind.do", "ss", mySession).getJSONObject("result").optInt("notifytype", 1) == 0);
        JSONObject remind = post("getMsgRemind.do", "ss", mySession).getJSONObject("result");
        assertEquals("ding", remind.getString("soundname"));
        assertEquals(0, remind.getInt("soundtype"));
    }
}
