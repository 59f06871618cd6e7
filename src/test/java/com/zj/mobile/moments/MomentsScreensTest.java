package com.zj.mobile.moments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.model.entity.Moment;
import com.zj.mobile.moments.ui.activity.HomePageActivity;
import com.zj.mobile.moments.ui.activity.MomentsActivity;
import com.zj.mobile.moments.ui.activity.MomentsDetailActivity;
import com.zj.mobile.moments.ui.activity.NewMomentActivity;
import com.zj.mobile.moments.ui.activity.NewRemindActivity;
import com.zj.mobile.moments.widget.ptrwidget.FriendCirclePtrListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

import static com.zj.mobile.moments.MomentsActivityTest.open;
import static com.zj.mobile.moments.MomentsActivityTest.rowOf;
import static com.zj.mobile.moments.MomentsActivityTest.rows;
import static com.zj.mobile.moments.MomentsActivityTest.timeline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 to 5: a user's home page, the detail, publishing, the reminders. */
@RunWith(RobolectricTestRunner.class)
public class MomentsScreensTest extends MomentsTestBase {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @SuppressWarnings("unchecked")
    static List<Moment> rowsOf(Activity activity) throws Exception {
        java.lang.reflect.Field f = com.zj.mobile.moments.ui.activity.base.FriendCircleBaseActivity.class.getDeclaredField("moments");
        f.setAccessible(true);
        return (List<Moment>) f.get(activity);
    }

    @Test
    public void anAvatarOpensThatUsersPostsGroupedByDay() throws Exception {
        MainActivity main = signIn();
        long older = publish("u1003", "上午巡检完成");
        long newer = publish("u1003", "下午巡检完成");
        MomentsActivity timeline = open(main);
        waitFor(() -> MomentsActivityTest.momentOf(timeline, newer) != null);
        HomePageActivity home = homePage(timeline, newer);
        waitFor(() -> rowsOf(home).size() >= 2);
        for (Moment m : rowsOf(home)) {
            assertEquals("u1003", m.thing.uid);
        }
        assertEquals(newer, rowsOf(home).get(0).thing.thingId);
        assertEquals(older, rowsOf(home).get(1).thing.thingId);
        ListView list = ((FriendCirclePtrListView) home.findViewById(R.id.friend_circle_list)).getListView();
        int header = list.getHeaderViewsCount();
        View first = list.getAdapter().getView(header, null, list);
        View second = list.getAdapter().getView(header + 1, null, list);
        assertTrue(((TextView) first.findViewById(R.id.textView_month)).getText().toString().endsWith("月"));
        assertEquals("", ((TextView) second.findViewById(R.id.textView_day)).getText().toString());
    }

    /** The avatar of a post tapped on the timeline: its writer's home page. */
    static HomePageActivity homePage(MomentsActivity timeline, long thingId) throws Exception {
        rowOf(timeline, thingId).findViewById(R.id.avatar).performClick();
        Intent started = shadowOf(timeline).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(HomePageActivity.class, started).setup().get();
    }

    /** What the chat SDK hands MessageDispatcher when someone likes or comments one of my posts. */
    static void pushLike(long thingId, String uid, long likeId) throws Exception {
        JSONObject info = new JSONObject().put("cfriendsid", "1001").put("cthingsid", "" + thingId)
                .put("clikeid", "" + likeId).put("uid", uid).put("sdate", "" + System.currentTimeMillis());
        MessageDispatcher.getInstance().onRecord("system", new JSONObject().put("type", 41)
                .put("clikeinfo", info.toString()).toString(), 0);
    }

    static void pushComment(long thingId, String uid, long msgId, String text) throws Exception {
        JSONObject info = new JSONObject().put("cfriendsid", "1001").put("cthingsid", "" + thingId)
                .put("cmsgid", "" + msgId).put("uid", uid).put("stxt", text).put("sdate", "" + System.currentTimeMillis());
        MessageDispatcher.getInstance().onRecord("system", new JSONObject().put("type", 42)
                .put("cmsginfo", info.toString()).toString(), 0);
    }

    @Test
    public void pushedLikesAndCommentsShowAsRemindersAndOpenTheDetail() throws Exception {
        MainActivity main = signIn();
        long mine = publish("u1001", "今天的会议纪要已上传");
        MomentsActivity first = open(main);
        waitFor(() -> MomentsActivityTest.momentOf(first, mine) != null);
        pushLike(mine, "u1002", 9001);
        pushComment(mine, "u1003", 9002, "辛苦了");
        waitFor(() -> true);

        MomentsActivity timeline = open(main);
        TextView banner = (TextView) timeline.findViewById(R.id.message_count);
        assertEquals("您有2条新消息", banner.getText().toString());
        ((View) timeline.findViewById(R.id.message_layout)).performClick();
        Intent started = shadowOf(timeline).getNextStartedActivity();
        assertEquals(NewRemindActivity.class.getName(), started.getComponent().getClassName());

        NewRemindActivity remind = Robolectric.buildActivity(NewRemindActivity.class, started).setup().get();
        ListView list = (ListView) remind.findViewById(R.id.newremind_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View comment = list.getAdapter().getView(0, null, list);
        assertEquals("辛苦了", ((TextView) comment.findViewById(R.id.item_newremind_comment_content)).getText().toString());

        Thread.sleep(600);   // the rows ignore a tap within 500 ms of the last one (the tile's)
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(remind).getNextStartedActivity();
        assertEquals(MomentsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(mine, detail.getLongExtra("cthingsid", -1));
    }

    @Test
    public void theDetailShowsLikesAndCommentsAndSendsAComment() throws Exception {
        MainActivity main = signIn();
        long id = publish("u1002", "新版考勤规则");
        post("addCFTComment.htm", "{\"user_id\":\"u1003\",\"action\":\"3005\",\"cthingsid\":" + id + ",\"txt\":\"已阅\"}");
        MomentsActivity timeline = open(main);
        waitFor(() -> MomentsActivityTest.momentOf(timeline, id) != null);
        // the post on its writer's home page opens the detail
        HomePageActivity home = homePage(timeline, id);
        waitFor(() -> !rowsOf(home).isEmpty() && rowsOf(home).get(0).thing.thingId == id);
        ListView posts = ((FriendCirclePtrListView) home.findViewById(R.id.friend_circle_list)).getListView();
        posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts).findViewById(R.id.content).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(id, opened.getLongExtra("cthingsid", -1));
        MomentsDetailActivity detail = Robolectric.buildActivity(MomentsDetailActivity.class, opened).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.momentsdetail_listview);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());

        ((EditText) detail.findViewById(R.id.ed_input)).setText("明白");
        detail.findViewById(R.id.btn_send).performClick();
        waitFor(() -> MomentsActivityTest.serverComment(id, "明白") != null);
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);

        // like and take it back from the header's popup
        View header = list.getAdapter().getView(0, null, list);
        android.widget.LinearLayout avatars = (android.widget.LinearLayout) header.findViewById(R.id.iv_like_useravatars);
        for (int round = 0; round < 2; round++) {
            header.findViewById(R.id.comment_button).performClick();
            shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_like).performClick();
            int likes = 1 - round;
            waitFor(() -> MomentsActivityTest.serverLikes(id, "u1001") == likes && avatars.getChildCount() == likes);
        }
    }

    @Test
    public void publishingTextAndPicturesPutsThePostAtTheTopOfTheCircle() throws Exception {
        MainActivity main = signIn();
        MomentsActivity timeline = open(main);
        timeline.findViewById(R.id.iv_publish).performClick();
        Intent started = shadowOf(timeline).getNextStartedActivity();
        assertEquals(NewMomentActivity.class.getName(), started.getComponent().getClassName());
        NewMomentActivity publish = Robolectric.buildActivity(NewMomentActivity.class, started).setup().get();
        // nothing to send yet: refused (issue 19: the photos picked after it were lost)
        publish.findViewById(R.id.tv_send).performClick();
        assertEquals("内容不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idle(); // Butterknife takes one click a frame

        // the photo picker answers with three pictures
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File f = new File(publish.getCacheDir(), "p" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            picked.add(f.getPath());
        }
        android.widget.GridView grid = (android.widget.GridView) publish.findViewById(R.id.item_grid);
        shadowOf(grid).populateItems();
        shadowOf(grid).performItemClick(0);
        Intent picker = shadowOf(publish).getNextStartedActivityForResult().intent;
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        // the first picture in the preview, deleted there
        shadowOf(grid).populateItems();
        shadowOf(grid).performItemClick(0);
        assertEquals(View.VISIBLE, publish.findViewById(R.id.pagerview).getVisibility());
        assertEquals("1/3", ((TextView) publish.findViewById(R.id.header_bar_photo_count)).getText().toString());
        publish.findViewById(R.id.header_bar_photo_delete).performClick();
        assertEquals("1/2", ((TextView) publish.findViewById(R.id.header_bar_photo_count)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idle(); // Butterknife takes one click a frame
        publish.findViewById(R.id.header_bar_photo_back).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) publish.findViewById(R.id.et_content)).setText("新办公区启用");
        publish.findViewById(R.id.tv_send).performClick();
        waitFor(publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());

        JsonObject top = timeline().getAsJsonArray("cthingslist").get(0).getAsJsonObject();
        assertEquals("新办公区启用", top.get("stxt").getAsString());
        assertEquals("u1001", top.get("uid").getAsString());
        assertEquals(2, top.getAsJsonArray("imglist").size());
    }
}
