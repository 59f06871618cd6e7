package com.zj.mobile.moments;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.ui.activity.MomentsActivity;
import com.zj.mobile.moments.ui.activity.NewMomentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import static com.zj.mobile.moments.MomentsActivityTest.clickPopupItem;
import static com.zj.mobile.moments.MomentsActivityTest.momentOf;
import static com.zj.mobile.moments.MomentsActivityTest.open;
import static com.zj.mobile.moments.MomentsActivityTest.rows;
import static com.zj.mobile.moments.MomentsActivityTest.send;
import static com.zj.mobile.moments.MomentsActivityTest.serverLikes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths the moments jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MomentsRulesTest extends MomentsTestBase {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The next page asked for before any first page was stored (timestamp still "0"). */
    @Test
    public void aNextPageBeforeTheFirstWasStoredStillLoads() throws Exception {
        loggedInAs("10001", "张三");
        for (int i = 0; i < 21; i++) {
            publish("10003", "周报" + i);
        }
        MomentsActivity activity = open();
        activity.loadNextPage();
        waitFor(() -> rows(activity).size() > 20);
    }

    @Test
    public void aCommentOnAPostDeletedMeanwhileIsRefusedAndSaid() throws Exception {
        loggedInAs("10001", "张三");
        long id = publish("10002", "临时通知");
        MomentsActivity activity = open();
        waitFor(() -> momentOf(activity, id) != null);
        post("delThing.htm", "{\"user_id\":\"10002\",\"action\":\"3012\",\"cthingsid\":\"" + id + "\"}");
        clickPopupItem(activity, id, R.id.item_comment);
        send(activity, "好的");
        waitFor(() -> "评论失败!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void likesCountOncePerUserAndOnlyWritersDelete() throws Exception {
        long id = publish("10002", "规则");
        String like = "{\"user_id\":\"10003\",\"action\":\"3004\",\"cthingsid\":" + id + ",\"sflag\":\"0\"}";
        post("addCFTlike.htm", like);
        post("addCFTlike.htm", like);
        assertEquals(1, serverLikes(id, "10003"));
        JsonObject unlikeNone = post("addCFTlike.htm", "{\"user_id\":\"10001\",\"action\":\"3004\",\"cthingsid\":" + id + ",\"sflag\":\"1\"}");
        assertFalse("成功".equals(unlikeNone.get("msg").getAsString()));

        JsonObject c = post("addCFTComment.htm", "{\"user_id\":\"10003\",\"action\":\"3005\",\"cthingsid\":" + id + ",\"txt\":\"好\"}");
        String msgId = c.get("commentId").getAsString();
        JsonObject byOther = post("delCFTComment.htm", "{\"user_id\":\"10001\",\"action\":\"3006\",\"cthingsid\":" + id + ",\"cmsgId\":" + msgId + "}");
        assertFalse("成功".equals(byOther.get("msg").getAsString()));
        JsonObject notWriter = post("delThing.htm", "{\"user_id\":\"10003\",\"action\":\"3012\",\"cthingsid\":\"" + id + "\"}");
        assertFalse("成功".equals(notWriter.get("msg").getAsString()));
        assertTrue(MomentsActivityTest.serverComment(id, "好") != null);
    }

    @Test
    public void publishingRefusesNothingAndCutsTextAt1000() throws Exception {
        loggedInAs("10001", "张三");
        NewMomentActivity publish = Robolectric.buildActivity(NewMomentActivity.class,
                new Intent(ChatApplication.getContext(), NewMomentActivity.class)).setup().get();
        publish.findViewById(R.id.tv_send).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());

        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 1001; i++) {
            text.append('字');
        }
        EditText content = (EditText) publish.findViewById(R.id.et_content);
        content.setText(text);
        assertEquals(1000, content.getText().length());
        assertEquals("字符不能超过1000个", ShadowToast.getTextOfLatestToast());
    }
}
