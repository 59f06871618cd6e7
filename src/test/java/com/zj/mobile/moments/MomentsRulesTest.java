/*
 * Robolectric tests of the moments edge rules. Each test signs zhangsan in, seeds posts as other
 * users through HTTP requests to StubServer, then drives MomentsActivity or NewMomentActivity and
 * waits on the row list or the latest toast. The screen helpers open, rows, momentOf,
 * clickPopupItem and send come from MomentsActivityTest.
 */
package com.zj.mobile.moments;

import android.widget.EditText;

import com.zj.mobile.bingo.enterance.MainActivity;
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
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths the moments jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MomentsRulesTest extends MomentsTestBase {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class, before any test; publish and post send their requests to its
        // address.
        StubServer.start();
    }

    /** The next page asked for before any first page was stored (timestamp still "0"). */
    @Test
    public void aNextPageBeforeTheFirstWasStoredStillLoads() throws Exception {
        MainActivity main = signIn();
        // 21 posts, and the wait below needs more than 20 rows, so it holds only if rows past the
        // first 20 arrive.
        for (int i = 0; i < 21; i++) {
            publish("u1003", "周报" + i);
        }
        MomentsActivity activity = open(main);
        // Called right after open, with no wait for the first page, so the next page is asked for
        // before any page is stored.
        activity.loadNextPage();
        waitFor(() -> rows(activity).size() > 20);
    }

    @Test
    public void aCommentOnAPostDeletedMeanwhileIsRefusedAndSaid() throws Exception {
        MainActivity main = signIn();
        long id = publish("u1002", "临时通知");
        MomentsActivity activity = open(main);
        waitFor(() -> momentOf(activity, id) != null);
        // The post id goes in as a quoted JSON string here, while the like and comment requests
        // elsewhere send it as a number.
        post("delThing.htm", "{\"user_id\":\"u1002\",\"action\":\"3012\",\"cthingsid\":\"" + id + "\"}");
        clickPopupItem(activity, id, R.id.item_comment);
        send(activity, "好的");
        // The refusal shows only as a toast, so the test ends once the latest toast has this text.
        waitFor(() -> "评论失败!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void publishingCutsTextAt1000() throws Exception {
        MainActivity main = signIn();
        MomentsActivity timeline = open(main);
        timeline.findViewById(R.id.iv_publish).performClick();
        NewMomentActivity publish = Robolectric.buildActivity(NewMomentActivity.class,
                shadowOf(timeline).getNextStartedActivity()).setup().get();
        StringBuilder text = new StringBuilder();
        // 1001 characters, one over the limit: setText should leave 1000 and raise the toast
        // checked below.
        for (int i = 0; i < 1001; i++) {
            text.append('字');
        }
        EditText content = (EditText) publish.findViewById(R.id.et_content);
        content.setText(text);
        // Each 字 is a single UTF-16 char, so the Editable's length of 1000 is also 1000
        // characters.
        assertEquals(1000, content.getText().length());
        assertEquals("字符不能超过1000个", ShadowToast.getTextOfLatestToast());
    }
}
