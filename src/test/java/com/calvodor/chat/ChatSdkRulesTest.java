/*
 * Robolectric tests of chat SDK rules against a local stub server. They cover parsing of every
 * wire message type, replay of cached HTTP requests with a retry limit, and refusals after a bad
 * login or for unknown users and gone groups. The server is started once for the class and the SDK
 * is shut down after each test, so every test logs in for itself.
 */
package com.calvodor.chat;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calvodor.chat.base.HttpCacheSender;
import com.calvodor.chat.db.ChatDatabaseHelper;
import com.calvodor.chat.message.ChatMessage;
import com.calvodor.chat.message.CmgMessage;
import com.calvodor.chat.message.GmgMessage;
import com.calvodor.chat.message.GroupJoinMessage;
import com.calvodor.chat.message.GroupLeaveMessage;
import com.calvodor.chat.message.MessageRevokeMessage;
import com.calvodor.chat.message.MultimediaMessage;
import com.calvodor.chat.message.OrderMessage;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.base.ChatApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatSdkRulesTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void logout() {
        MessageDispatcher.getInstance().uninitSdk(ChatApplication.getContext());
    }

    @Test
    public void everyWireTypeParsesAndBrokenOnesAreDropped() {
        // A single JSON object carries the fields of all twelve types, so each type's parser finds
        // what it needs in the same text.
        String[] types = {"MMS", "GMG", "JMG", "LMG", "GUP", "MSR", "CMG", "MRV", "MRD", "MCS", "TRG", "ODR"};
        for (String type : types) {
            ChatMessage m = ChatMessage.parse("{\"type\":\"" + type + "\",\"id\":\"m1\",\"group\":\"g1\",\"gid\":\"g1\","
                    + "\"srcname\":\"lisi\",\"dest\":\"zhangsan\",\"mime\":\"image\",\"fid\":42,\"sl\":\"7\","
                    + "\"revokeid\":\"m0\",\"gname\":\"组\",\"leave\":\"wangwu\",\"ltype\":2,\"total\":3,\"chatid\":\"o9\"}");
            assertEquals(type, m.getType());
            // The sequence comes from the string field sl, parsed to the number 7.
            assertEquals(7, m.sequence);
        }
        MultimediaMessage image = (MultimediaMessage) ChatMessage.parse("{\"type\":\"MMS\",\"srcname\":\"lisi\",\"mime\":\"Image\",\"fid\":42}");
        // The mime value is upper-cased, so Image becomes IMAGE, and a single-chat message is
        // keyed by the sender from srcname.
        assertEquals("IMAGE", image.msgType);
        assertEquals(42, image.fileId);
        assertEquals("lisi", image.conversationId);
        assertEquals("g1", ((GmgMessage) ChatMessage.parse("{\"type\":\"GMG\",\"group\":\"g1\",\"mime\":\"text\",\"text\":\"x\"}")).conversationId);
        assertEquals(2, ((GroupLeaveMessage) ChatMessage.parse("{\"type\":\"LMG\",\"group\":\"g1\",\"ltype\":2}")).leaveType);
        assertEquals("m0", ((MessageRevokeMessage) ChatMessage.parse("{\"type\":\"MSR\",\"revokeid\":\"m0\"}")).getRevokedId());
        assertEquals("组", ((CmgMessage) ChatMessage.parse("{\"type\":\"CMG\",\"group\":\"g1\",\"gname\":\"组\"}")).groupName);
        assertEquals("o9", ((OrderMessage) ChatMessage.parse("{\"type\":\"ODR\",\"chatid\":\"o9\"}")).orderId);
        // group messages without a group, a join without "group", unknown types and bad JSON give nothing
        assertNull(ChatMessage.parse("{\"type\":\"GMG\",\"mime\":\"text\"}"));
        assertNull(ChatMessage.parse("{\"type\":\"JMG\",\"total\":3}"));
        assertNull(ChatMessage.parse("{\"type\":\"XYZ\"}"));
        assertNull(ChatMessage.parse("not json"));
        // A non-numeric sl does not reject the message; the sequence falls back to 0.
        assertEquals(0, ((GroupJoinMessage) ChatMessage.parse("{\"type\":\"JMG\",\"group\":\"g\",\"sl\":\"abc\"}")).sequence);
    }

    /**
     * Inserts one pending request row. request_count is how many sends were already tried, and
     * request_id is url plus count, so the planted rows stay distinct.
     */
    private static void cache(SQLiteDatabase db, String url, int count, String params) {
        ContentValues row = new ContentValues();
        row.put("request_count", count);
        row.put("url", url);
        row.put("type", 1);
        row.put("method", "POST");
        row.put("request_type", "OTHER");
        row.put("request_id", url + count);
        row.put("parameter", params);
        row.put("create_time", System.currentTimeMillis());
        db.insert("rkcloud_chat_http", null, row);
    }

    private static long rows(SQLiteDatabase db) {
        return android.database.DatabaseUtils.queryNumEntries(db, "rkcloud_chat_http");
    }

    @Test
    public void cachedRequestsAreReplayedCountedAndDroppedAfterFiveTries() throws Exception {
        ChatSdkTest.loginAs("wangwu");
        // Opens the per-user chat database by name so rows can be planted before the sender
        // starts.
        SQLiteDatabase db = new ChatDatabaseHelper(ChatApplication.getContext(), "rkcloud_chatsdk_db_u1003").getWritableDatabase();
        // Three rows: count 0 should be sent, count 6 is past the five-try limit, and count 5 goes
        // to an unknown endpoint, so its send fails.
        cache(db, "/3.0/setMsgRemind.do", 0, "[{\"key\":\"notifytype\",\"value\":\"0\"},{\"key\":\"soundname\",\"value\":\"bell\"}]");
        cache(db, "/3.0/setMsgRemind.do", 6, "[{\"key\":\"soundname\",\"value\":\"never\"}]");
        cache(db, "/3.0/noSuchCall.do", 5, "");
        HttpCacheSender sender = new HttpCacheSender();
        // The sender works in the background, so the test polls below until the table settles.
        sender.start(db);
        try {
            String ss = com.calvodor.sdkbase.message.SdkSession.getSession();
            // the first row is sent and deleted, the over-tried one is deleted unsent, the failing one counts up
            ChatSdkTest.waitFor(() -> rows(db) == 1 && android.database.DatabaseUtils.longForQuery(db,
                    "SELECT request_count FROM rkcloud_chat_http", null) == 6);
            // The server holds bell from the first row, which shows that the row carrying never
            // was dropped without being sent.
            JSONObject remind = ChatSdkTest.post("getMsgRemind.do", "ss", ss).getJSONObject("result");
            assertEquals("bell", remind.getString("soundname"));
            assertEquals(0, remind.getInt("notifytype"));
            android.database.Cursor c = db.rawQuery("SELECT url, request_count FROM rkcloud_chat_http", null);
            assertTrue(c.moveToFirst());
            assertEquals("/3.0/noSuchCall.do", c.getString(0));
            // The count went from 5 to 6, so a failed try is counted and the row is kept for
            // later.
            assertEquals(6, c.getInt(1));
            c.close();
        } finally {
            // Stopped in finally so a failing assertion does not leave the sender running into the
            // next test.
            sender.stop();
        }
    }

    @Test
    public void aWrongImPasswordLeavesTheSdkDownAndRefusedSendsFail() throws Exception {
        // Starts the SDK directly with a wrong password; the sleep and the main-looper idle give
        // its callbacks time to run before the checks.
        MessageDispatcher.getInstance().initSdk(ChatApplication.getContext(), "lisi", "wrong", true);
        Thread.sleep(1500);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!com.calvodor.sdkbase.message.SdkSession.isInitialized());
        assertTrue(!com.zj.mobile.bingo.util.AppPrefs.isInitialized());

        ChatSdkTest.loginAs("lisi");
        ChatBase chats = ChatBase.getInstance(null);
        // to a user the server does not know: refused (5) and the chat dropped
        TextMessage lost = TextMessage.buildMsg("nobody", "在吗");
        // The double-brace subclass calls sendChatMsg from its initializer with itself as the
        // callback, and await returns once an error code or a value arrives.
        assertEquals(Integer.valueOf(5), new ChatSdkTest.Result() {{ chats.sendChatMsg(lost, this); }}.await().failed);
        assertNull(chats.queryChat("nobody"));
        // to a group gone on the server (its owner, this user, left it there), unknown to this phone:
        // refused (2021) and the chat dropped
        String gid = (String) new ChatSdkTest.Result() {{ chats.applyGroup(java.util.Arrays.asList("u1001", "u1003"), "临时", this); }}.await().value;
        // Posted straight to the server with this phone's own session, so the group ends there
        // without the phone itself leaving it.
        ChatSdkTest.post("leaveGroup.do", "ss", com.calvodor.sdkbase.message.SdkSession.getSession(), "gid", gid);
        TextMessage late = TextMessage.buildMsg(gid, "还在吗");
        assertEquals(Integer.valueOf(2021), new ChatSdkTest.Result() {{ chats.sendChatMsg(late, this); }}.await().failed);
        assertNull(chats.queryChat(gid));
    }
}
