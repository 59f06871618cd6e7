/*
 * Robolectric tests that walk from the moments timeline to a writer's home page, a post's detail,
 * the publish screen and the reminders. Other users act through HTTP requests to StubServer (post,
 * publish), while zhangsan acts through clicks; each screen the app starts is taken from the
 * starting activity's shadow and built with Robolectric.buildActivity. The static helpers chain:
 * publishMine returns the id that homePage, detailFromHomePage and detailFromReminder then follow,
 * and reminders counts the unread rows of the local like-or-comment table. Tests assert on the
 * screens, on the server's timeline JSON or on toasts.
 */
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
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.model.entity.Moment;
import com.zj.mobile.moments.ui.activity.HomePageActivity;
import com.zj.mobile.moments.ui.activity.MomentsActivity;
import com.zj.mobile.moments.ui.activity.MomentsDetailActivity;
import com.zj.mobile.moments.ui.activity.NewMomentActivity;
import com.zj.mobile.moments.ui.activity.NewRemindActivity;
import com.zj.mobile.moments.widget.ptrwidget.FriendCirclePtrListView;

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
        // The helpers below send to its address, so it must be up before the first test.
        StubServer.start();
    }

    @SuppressWarnings("unchecked")
    static List<Moment> rowsOf(Activity activity) throws Exception {
        // Reads the moments list straight from FriendCircleBaseActivity by reflection, so it works
        // for any screen of that class, here MomentsActivity and HomePageActivity. Field.get
        // returns the screen's own list object, so each later call sees the rows as they load.
        java.lang.reflect.Field f = com.zj.mobile.moments.ui.activity.base.FriendCircleBaseActivity.class.getDeclaredField("moments");
        // setAccessible lets get read the field even when it is not public.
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
        // At least two rows; the asserts below then check that every row is u1003's and the order
        // of the first two.
        waitFor(() -> rowsOf(home).size() >= 2);
        for (Moment m : rowsOf(home)) {
            assertEquals("u1003", m.thing.uid);
        }
        // Newest first: newer was published second, so it must be row 0 and older row 1.
        assertEquals(newer, rowsOf(home).get(0).thing.thingId);
        assertEquals(older, rowsOf(home).get(1).thing.thingId);
        ListView list = ((FriendCirclePtrListView) home.findViewById(R.id.friend_circle_list)).getListView();
        // The adapter's positions count the header views, so the first post sits at position
        // header, not 0.
        int header = list.getHeaderViewsCount();
        View first = list.getAdapter().getView(header, null, list);
        View second = list.getAdapter().getView(header + 1, null, list);
        // The first post of a day carries the month label; the second, published right after it,
        // leaves its day label empty, which is how rows are grouped by day.
        assertTrue(((TextView) first.findViewById(R.id.textView_month)).getText().toString().endsWith("月"));
        assertEquals("", ((TextView) second.findViewById(R.id.textView_day)).getText().toString());
    }

    /** The avatar of a post tapped on the timeline: its writer's home page. */
    static HomePageActivity homePage(MomentsActivity timeline, long thingId) throws Exception {
        // The click only records the start intent in the timeline's shadow; the home page exists
        // only once buildActivity runs below.
        rowOf(timeline, thingId).findViewById(R.id.avatar).performClick();
        Intent started = shadowOf(timeline).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(HomePageActivity.class, started).setup().get();
    }

    /** zhangsan posts text from the circle's publish screen; the circle, told the result, reloads with it on top. */
    static long publishMine(MomentsActivity timeline, String text) throws Exception {
        // The top row has to exist before its id is read; the wait further down compares against
        // that id to spot the reload.
        waitFor(() -> !rowsOf(timeline).isEmpty());
        long top = rowsOf(timeline).get(0).thing.thingId;
        timeline.findViewById(R.id.iv_publish).performClick();
        // Taken as started for result so that receiveResult below can hand the publish screen's
        // result code back to the timeline under the same intent.
        Intent started = shadowOf(timeline).getNextStartedActivityForResult().intent;
        NewMomentActivity publish = Robolectric.buildActivity(NewMomentActivity.class, started).setup().get();
        ((EditText) publish.findViewById(R.id.et_content)).setText(text);
        publish.findViewById(R.id.tv_send).performClick();
        // Waits until the publish screen finishes; the result code read next is whatever it had
        // set by then.
        waitFor(publish::isFinishing);
        // Robolectric does not carry results between activities by itself; only the result code is
        // forwarded, with no data intent.
        shadowOf(timeline).receiveResult(started, shadowOf(publish).getResultCode(), null);
        // A changed top id marks the finished reload; comparing ids works even if the number of
        // rows stays the same.
        waitFor(() -> rowsOf(timeline).get(0).thing.thingId != top);
        assertEquals(text, rowsOf(timeline).get(0).thing.content);
        return rowsOf(timeline).get(0).thing.thingId;
    }

    /** The likes and comments of others that the stand-in told the phone of (41, 42), not yet read. */
    static int reminders() {
        // The selection unRead=? with the argument "0" counts the unread rows, the same way a
        // SQLite where clause with one argument does.
        return new ChatDatabaseDao().countRows(DatabaseHelper.addedMsgOrLikeTable, "unRead=?", new String[]{"0"});
    }

    /** The circle's banner opens the reminders, the newest first (a comment: its text); that one opens its post's detail. */
    static MomentsDetailActivity detailFromReminder(MomentsActivity timeline, String newest) throws Exception {
        timeline.findViewById(R.id.message_layout).performClick();
        Intent started = shadowOf(timeline).getNextStartedActivity();
        assertEquals(NewRemindActivity.class.getName(), started.getComponent().getClassName());
        NewRemindActivity remind = Robolectric.buildActivity(NewRemindActivity.class, started).setup().get();
        ListView list = (ListView) remind.findViewById(R.id.newremind_listview);
        // Waits for both an adapter and at least one row, since getView(0) below needs both.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // getView with no convertView inflates a fresh row, so the assert reads what the adapter
        // binds for row 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(newest, ((TextView) row.findViewById(R.id.item_newremind_comment_content)).getText().toString());
        Thread.sleep(600);   // the rows ignore a tap within 500 ms of the last one (the tile's)
        // Goes through the list's item click listener; the detail intent it starts is then read
        // from the reminders screen's shadow.
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(remind).getNextStartedActivity();
        assertEquals(MomentsDetailActivity.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(MomentsDetailActivity.class, detail).setup().get();
    }

    /** The post, first on its writer's home page, opens its detail. */
    static MomentsDetailActivity detailFromHomePage(MomentsActivity timeline, long id) throws Exception {
        HomePageActivity home = homePage(timeline, id);
        // Waits until the home page's first row is this post, so the first row tapped below is the
        // right one.
        waitFor(() -> !rowsOf(home).isEmpty() && rowsOf(home).get(0).thing.thingId == id);
        ListView posts = ((FriendCirclePtrListView) home.findViewById(R.id.friend_circle_list)).getListView();
        // Taps the content of the first post row, which comes after the header views.
        posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts).findViewById(R.id.content).performClick();
        return Robolectric.buildActivity(MomentsDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    static int comments(MomentsDetailActivity detail) {
        ListView list = (ListView) detail.findViewById(R.id.momentsdetail_listview);
        // The header views count as adapter items too, so they are subtracted to leave only the
        // comment rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    @Test
    public void othersLikesAndCommentsOnMyPostShowAsRemindersAndOpenTheDetail() throws Exception {
        MainActivity main = signIn();
        // publishMine needs an open timeline and returns the id of zhangsan's new post, which the
        // like and comment below target.
        long mine = publishMine(open(main), "今天的会议纪要已上传");
        // 李四 likes it, 王五 comments on it: the stand-in tells zhangsan's phone
        post("addCFTlike.htm", "{\"user_id\":\"u1002\",\"action\":\"3004\",\"cthingsid\":" + mine + ",\"sflag\":\"0\"}");
        post("addCFTComment.htm", "{\"user_id\":\"u1003\",\"action\":\"3005\",\"cthingsid\":" + mine + ",\"txt\":\"辛苦了\"}");
        // One like plus one comment makes two unread rows, and the banner text checked next must
        // show that count.
        waitFor(() -> reminders() == 2);
        MomentsActivity timeline = open(main);
        assertEquals("您有2条新消息", ((TextView) timeline.findViewById(R.id.message_count)).getText().toString());
        // The comment was sent last, so it is the newest reminder at row 0, and the detail it
        // opens must be for zhangsan's post.
        assertEquals(mine, detailFromReminder(timeline, "辛苦了").getIntent().getLongExtra("cthingsid", -1));
    }

    /** A comment sent from the detail is kept, not only shown, so the detail opened again lists it. */
    @Test
    public void theDetailFromACommentReminderListsEveryCommentMineToo() throws Exception {
        MainActivity main = signIn();
        long mine = publishMine(open(main), "下周出差安排");
        post("addCFTComment.htm", "{\"user_id\":\"u1002\",\"action\":\"3005\",\"cthingsid\":" + mine + ",\"txt\":\"周二出发\"}");
        // One unread row, for u1002's comment.
        waitFor(() -> reminders() == 1);
        MomentsDetailActivity detail = detailFromReminder(open(main), "周二出发");
        ((EditText) detail.findViewById(R.id.ed_input)).setText("好的");
        detail.findViewById(R.id.btn_send).performClick();
        // Two comments: u1002's and zhangsan's own, sent from the detail.
        waitFor(() -> comments(detail) == 2);
        post("addCFTComment.htm", "{\"user_id\":\"u1003\",\"action\":\"3005\",\"cthingsid\":" + mine + ",\"txt\":\"我也去\"}");
        // The count stays at 1 after a second comment only if the first reminder is no longer
        // unread once its screen was opened.
        waitFor(() -> reminders() == 1);
        // Three: u1002's, zhangsan's and u1003's. The detail is built afresh here, so zhangsan's
        // comment counts only if it was kept.
        assertEquals(3, comments(detailFromReminder(open(main), "我也去")));
    }

    @Test
    public void theDetailShowsLikesAndCommentsAndSendsAComment() throws Exception {
        MainActivity main = signIn();
        long id = publish("u1002", "新版考勤规则");
        // The comment is seeded before the timeline opens, so the detail starts with exactly this
        // one comment.
        post("addCFTComment.htm", "{\"user_id\":\"u1003\",\"action\":\"3005\",\"cthingsid\":" + id + ",\"txt\":\"已阅\"}");
        MomentsActivity timeline = open(main);
        waitFor(() -> MomentsActivityTest.momentOf(timeline, id) != null);
        // the post on its writer's home page opens the detail
        HomePageActivity home = homePage(timeline, id);
        waitFor(() -> !rowsOf(home).isEmpty() && rowsOf(home).get(0).thing.thingId == id);
        ListView posts = ((FriendCirclePtrListView) home.findViewById(R.id.friend_circle_list)).getListView();
        posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts).findViewById(R.id.content).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        // The detail gets its post from the cthingsid long extra; the -1 default would fail this
        // assert.
        assertEquals(id, opened.getLongExtra("cthingsid", -1));
        MomentsDetailActivity detail = Robolectric.buildActivity(MomentsDetailActivity.class, opened).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.momentsdetail_listview);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());

        ((EditText) detail.findViewById(R.id.ed_input)).setText("明白");
        detail.findViewById(R.id.btn_send).performClick();
        // Waits for the server to hold the comment first, so the next wait checks that the list
        // grew to two once sending was done.
        waitFor(() -> MomentsActivityTest.serverComment(id, "明白") != null);
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);

        // like and take it back from the header's popup
        View header = list.getAdapter().getView(0, null, list);
        // The header view is built once, and each round's wait reads the avatar count from this
        // same view.
        android.widget.LinearLayout avatars = (android.widget.LinearLayout) header.findViewById(R.id.iv_like_useravatars);
        for (int round = 0; round < 2; round++) {
            header.findViewById(R.id.comment_button).performClick();
            shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_like).performClick();
            // Round 0 likes the post and expects one like by u1001 on the server and one avatar;
            // round 1 taps the same item again and expects 0. Copied into a local because the
            // lambda cannot capture the changing round.
            int likes = 1 - round;
            waitFor(() -> MomentsActivityTest.serverLikes(id, "u1001") == likes && avatars.getChildCount() == likes);
        }
    }

    @Test
    public void aCommentTheServerRefusesInTheDetailKeepsTheTextAndSaysSo() throws Exception {
        MainActivity main = signIn();
        long id = publish("u1002", "本周值班表");
        MomentsActivity timeline = open(main);
        waitFor(() -> MomentsActivityTest.momentOf(timeline, id) != null);
        MomentsDetailActivity detail = detailFromHomePage(timeline, id);
        // 李四 deletes the post meanwhile: the server refuses the comment
        post("delThing.htm", "{\"user_id\":\"u1002\",\"action\":\"3012\",\"cthingsid\":\"" + id + "\"}");
        EditText input = (EditText) detail.findViewById(R.id.ed_input);
        input.setText("收到");
        detail.findViewById(R.id.btn_send).performClick();
        // The detail reports the refusal with its own toast text, which differs from the
        // timeline's.
        waitFor(() -> "发布评论失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("收到", input.getText().toString());
    }

    @Test
    public void theAuthorDeletesHisPostFromItsDetail() throws Exception {
        MainActivity main = signIn();
        MomentsActivity timeline = open(main);
        long mine = publishMine(timeline, "这条发错了");
        MomentsDetailActivity detail = detailFromHomePage(timeline, mine);
        ListView list = (ListView) detail.findViewById(R.id.momentsdetail_listview);
        // Position 0 is the header row, whose delete control is visible here because zhangsan
        // wrote this post.
        View delete = list.getAdapter().getView(0, null, list).findViewById(R.id.del_moment);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The confirm menu is the application's latest PopupWindow; its delete item confirms.
        shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_contentview_delete).performClick();
        waitFor(detail::isFinishing);
        // The detail finishes with a result intent that carries the deleted post's id.
        assertEquals(mine, shadowOf(detail).getResultIntent().getLongExtra("cthingsid", -1));
        // timeline() fetches the server's timeline JSON; no entry of cthingslist may still have
        // the deleted id.
        for (JsonElement e : timeline().getAsJsonArray("cthingslist")) {
            assertTrue(e.getAsJsonObject().get("cthingsid").getAsLong() != mine);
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
        // nothing to send yet: refused (the photos picked after it are kept)
        publish.findViewById(R.id.tv_send).performClick();
        // Sending with no text gives this toast and does not finish the screen.
        assertEquals("内容不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idle(); // Butterknife takes one click a frame

        // the photo picker answers with three pictures
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File f = new File(publish.getCacheDir(), "p" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // A 4x4 bitmap saved as JPEG at quality 90 gives a real image file in the cache
                // dir for the picker's answer.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            picked.add(f.getPath());
        }
        android.widget.GridView grid = (android.widget.GridView) publish.findViewById(R.id.item_grid);
        // populateItems creates the grid's child views so performItemClick has one to click; with
        // no pictures yet, item 0 starts the photo picker for result.
        shadowOf(grid).populateItems();
        shadowOf(grid).performItemClick(0);
        Intent picker = shadowOf(publish).getNextStartedActivityForResult().intent;
        // Answers the picker with the three paths under select_result.
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        // the first picture in the preview, deleted there
        shadowOf(grid).populateItems();
        shadowOf(grid).performItemClick(0);
        assertEquals(View.VISIBLE, publish.findViewById(R.id.pagerview).getVisibility());
        // The preview shows the current index over the picture count: 1/3, then 1/2 once the first
        // picture is deleted.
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

        // Row 0 of the server's timeline must be the new post, written by u1001, with 2 images: 3
        // picked minus the 1 deleted.
        JsonObject top = timeline().getAsJsonArray("cthingslist").get(0).getAsJsonObject();
        assertEquals("新办公区启用", top.get("stxt").getAsString());
        assertEquals("u1001", top.get("uid").getAsString());
        assertEquals(2, top.getAsJsonArray("imglist").size());
    }
}
