/*
 * Tests the moments timeline screen against the stub server. Posts, likes and comments are set up
 * by calling the server directly with the inherited publish and post helpers. The screen is then
 * opened from the functions tab. Its state is read from the activity's private moments list by
 * reflection and compared with the server's own timeline as another user sees it. The tests cover
 * the first page, paging, pull-to-refresh, the stored page on reopening, likes, comments and
 * replies, and the picture pager.
 */
package com.zj.mobile.moments;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.widget.commentwidget.CommentWidget;
import com.zj.mobile.moments.widget.ptrwidget.FriendCirclePtrListView;

import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.enterance.fragment.FunctionTabTest;
import com.zj.mobile.moments.model.entity.Moment;
import com.zj.mobile.moments.ui.activity.MomentsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The timeline. */
@RunWith(RobolectricTestRunner.class)
public class MomentsActivityTest extends MomentsTestBase {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Reads the private moments field declared on FriendCircleBaseActivity, so tests see the rows
     * the screen itself holds. It returns the list object the field refers to at the time of the
     * call.
     */
    @SuppressWarnings("unchecked")
    static List<Moment> rows(MomentsActivity activity) throws Exception {
        Field f = com.zj.mobile.moments.ui.activity.base.FriendCircleBaseActivity.class.getDeclaredField("moments");
        f.setAccessible(true);
        return (List<Moment>) f.get(activity);
    }

    @Test
    public void firstPageShowsTheCirclesPostsWithLikesAndComments() throws Exception {
        MainActivity main = signIn();
        long id = publish("u1003", "新的季度目标已发布");
        // Another user's like and comment are posted to the server before the screen opens, so the
        // first page must carry both, while hasPraise for the viewer stays false.
        post("addCFTlike.htm", "{\"user_id\":\"u1002\",\"action\":\"3004\",\"cthingsid\":" + id + ",\"sflag\":\"0\"}");
        post("addCFTComment.htm", "{\"user_id\":\"u1002\",\"action\":\"3005\",\"cthingsid\":" + id + ",\"txt\":\"收到\"}");
        MomentsActivity activity = open(main);
        waitFor(() -> !rows(activity).isEmpty());
        Moment first = rows(activity).get(0);
        assertEquals(id, first.thing.thingId);
        assertEquals("新的季度目标已发布", first.thing.content);
        assertEquals("u1002", first.likeList.get(0).uid);
        assertEquals("收到", first.commentList.get(0).content);
        assertFalse(first.thing.hasPraise);
    }

    /** The functions tab's moments tile (its title is the blank literal the tab checks) tapped: the circle it starts. */
    static ActivityController<MomentsActivity> circle(MainActivity main) throws Exception {
        Intent started = FunctionTabTest.open(main, "");
        assertEquals(MomentsActivity.class.getName(), started.getComponent().getClassName());
        // Returns the controller rather than the activity so a test can drive the lifecycle.
        return Robolectric.buildActivity(MomentsActivity.class, started).setup();
    }

    static MomentsActivity open(MainActivity main) throws Exception {
        return circle(main).get();
    }

    static ListView list(MomentsActivity activity) {
        return ((FriendCirclePtrListView) activity.findViewById(R.id.friend_circle_list)).getListView();
    }

    /** The row view of a moment, laid out by the list. */
    static View rowOf(MomentsActivity activity, long thingId) throws Exception {
        ListView list = list(activity);
        List<Moment> rows = rows(activity);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).thing.thingId == thingId) {
                // Adapter positions count the list's header views before the moments, so the row
                // index is shifted by getHeaderViewsCount(). getView builds the row without a
                // recycled view.
                return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
            }
        }
        // Fails the test when no row has the id, whereas momentOf returns null in that case.
        throw new AssertionError("no row for " + thingId);
    }

    static Moment momentOf(MomentsActivity activity, long thingId) throws Exception {
        for (Moment m : rows(activity)) {
            if (m.thing.thingId == thingId) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOlderPostsInOrder() throws Exception {
        MainActivity main = signIn();
        // Twenty-two new posts are more than the first page holds. The test expects 20 rows and
        // then selects the last adapter position to load the next page.
        for (int i = 0; i < 22; i++) {
            publish("u1002", "日报" + i);
        }
        MomentsActivity activity = open(main);
        waitFor(() -> rows(activity).size() == 20);
        // Index 19 is the last row of the first page, and every row loaded after it must be no
        // newer than it.
        long oldestShown = rows(activity).get(19).thing.date;
        ListView list = list(activity);
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> rows(activity).size() > 20);
        List<Moment> rows = rows(activity);
        for (int i = 20; i < rows.size(); i++) {
            assertTrue(rows.get(i).thing.date <= oldestShown);
        }
    }

    @Test
    public void pullingDownShowsWhatWasPostedSinceAndDropsDeletedPosts() throws Exception {
        MainActivity main = signIn();
        long gone = publish("u1002", "稍后删除");
        MomentsActivity activity = open(main);
        waitFor(() -> momentOf(activity, gone) != null);
        long added = publish("u1003", "刚刚发布");
        // While the screen shows the post, one post is added and the shown one is deleted on the
        // server, so a refresh must both add a row and drop one.
        post("delThing.htm", "{\"user_id\":\"u1002\",\"action\":\"3012\",\"cthingsid\":\"" + gone + "\"}");
        FriendCirclePtrListView ptr = (FriendCirclePtrListView) activity.findViewById(R.id.friend_circle_list);
        ptr.onRefreshBegin(ptr); // what the pull, once released, calls
        waitFor(() -> momentOf(activity, added) != null && momentOf(activity, gone) == null);
        // The newly added post must be first.
        assertEquals(added, rows(activity).get(0).thing.thingId);
    }

    @Test
    public void pullingDownAfterACommentOnAnOlderPostShowsThatPostWithIt() throws Exception {
        MainActivity main = signIn();
        long id = publish("u1003", "上周的通知");
        MomentsActivity activity = open(main);
        waitFor(() -> momentOf(activity, id) != null);
        post("addCFTComment.htm", "{\"user_id\":\"u1002\",\"action\":\"3005\",\"cthingsid\":" + id + ",\"txt\":\"已处理\"}");
        FriendCirclePtrListView ptr = (FriendCirclePtrListView) activity.findViewById(R.id.friend_circle_list);
        ptr.onRefreshBegin(ptr);
        // step by step on the main thread: no row is ever made of the post's id alone (by null, 'null')
        org.robolectric.shadows.ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        // Runs one queued main-thread task at a time, sleeping 20 ms when the queue is idle, for
        // at most 500 steps. After each step it checks that every row has a uid. It stops once the
        // commented post holds its comment.
        for (int i = 0; i < 500 && momentOf(activity, id).commentList.isEmpty(); i++) {
            if (looper.isIdle()) {
                Thread.sleep(20);
            } else {
                looper.runOneTask();
            }
            for (Moment m : rows(activity)) {
                assertNotNull("a blank row", m.thing.uid);
            }
        }
        assertEquals("已处理", momentOf(activity, id).commentList.get(0).content);
    }

    @Test
    public void reopeningShowsTheStoredPageUntilRefreshed() throws Exception {
        MainActivity main = signIn();
        ActivityController<MomentsActivity> first = circle(main);
        waitFor(() -> !rows(first.get()).isEmpty());
        int shown = rows(first.get()).size();
        // Destroys the first screen fully so that the second opening starts from a new activity.
        first.pause().stop().destroy();
        long later = publish("u1002", "离线期间发布");
        MomentsActivity again = open(main);
        // The reopened screen shows a page of the same size and does not show the post made in
        // between.
        waitFor(() -> rows(again).size() == shown);
        assertEquals(null, momentOf(again, later));
    }

    @Test
    public void likeAndUnlikeThroughTheRowsPopupReachTheServer() throws Exception {
        MainActivity main = signIn();
        long id = publish("u1002", "请大家点赞");
        MomentsActivity activity = open(main);
        waitFor(() -> momentOf(activity, id) != null);
        // The popup's like item toggles: the first click records a like from u1001 on the server,
        // and the second click removes it.
        clickPopupItem(activity, id, R.id.item_like);
        waitFor(() -> serverLikes(id, "u1001") == 1);
        assertTrue(momentOf(activity, id).thing.hasPraise);
        assertEquals("u1001", momentOf(activity, id).likeList.get(0).uid);
        clickPopupItem(activity, id, R.id.item_like);
        waitFor(() -> serverLikes(id, "u1001") == 0);
        assertTrue(momentOf(activity, id).likeList.isEmpty());
    }

    @Test
    public void commentAndReplyFromTheCommentBox() throws Exception {
        MainActivity main = signIn();
        long id = publish("u1002", "周末团建去哪");
        post("addCFTComment.htm", "{\"user_id\":\"u1003\",\"action\":\"3005\",\"cthingsid\":" + id + ",\"txt\":\"爬山\"}");
        MomentsActivity activity = open(main);
        waitFor(() -> momentOf(activity, id) != null && momentOf(activity, id).commentList.size() == 1);
        clickPopupItem(activity, id, R.id.item_comment);
        send(activity, "同意");
        waitFor(() -> serverComment(id, "同意") != null);
        assertEquals(2, momentOf(activity, id).commentList.size());

        View row = rowOf(activity, id);
        // Tapping another user's comment turns the input into a reply to that user, and the server
        // stores the reply with that user's id as touid.
        CommentWidget wangwu = findComment((android.view.ViewGroup) row, "u1003");
        wangwu.performClick();
        assertEquals("回复王五:", ((EditText) activity.findViewById(R.id.ed_input)).getHint().toString());
        send(activity, "我也去");
        waitFor(() -> serverComment(id, "我也去") != null);
        assertEquals("u1003", serverComment(id, "我也去").get("touid").getAsString());
    }

    @Test
    public void aPictureOpensInThePagerAndALongPressSavesIt() throws Exception {
        MainActivity main = signIn();
        long id = publishPictures("u1002", "新展厅", 2);
        MomentsActivity activity = open(main);
        waitFor(() -> momentOf(activity, id) != null);
        android.widget.GridView grid = (android.widget.GridView) rowOf(activity, id).findViewById(R.id.image_grid);
        // Populates the grid's item views through its Robolectric shadow so the second picture, at
        // position 1, can be clicked. The pager then opens at item 1.
        shadowOf(grid).populateItems();
        shadowOf(grid).performItemClick(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photo_container).getVisibility());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.photo_pager);
        assertEquals(1, pager.getCurrentItem());

        View page = pager.getChildAt(0);
        // A long press on the first page's photo opens a menu dialog, whose first item saves the
        // picture, as the awaited toast confirms.
        page.findViewById(R.id.mphotoView).performLongClick();
        android.app.AlertDialog menu = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(0);
        waitFor(() -> "图片保存成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    static void send(MomentsActivity activity, String text) {
        // The comment input must already be visible, opened either by the popup's comment item or
        // by a tap on a comment.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.comment_input_layout).getVisibility());
        ((EditText) activity.findViewById(R.id.ed_input)).setText(text);
        activity.findViewById(R.id.btn_send).performClick();
    }

    /**
     * Walks the tree depth first and returns the first CommentWidget whose data uid matches, or
     * null.
     */
    static CommentWidget findComment(android.view.ViewGroup group, String uid) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CommentWidget && uid.equals(((CommentWidget) child).getData().uid)) {
                return (CommentWidget) child;
            }
            if (child instanceof android.view.ViewGroup) {
                CommentWidget found = findComment((android.view.ViewGroup) child, uid);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the row's popup with its comment button, then clicks the given item in the
     * application's latest popup.
     */
    static void clickPopupItem(MomentsActivity activity, long thingId, int item) throws Exception {
        rowOf(activity, thingId).findViewById(R.id.comment_button).performClick();
        PopupWindow popup = org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        popup.getContentView().findViewById(item).performClick();
    }

    /**
     * Counts the server timeline's like entries for the post and the user, so 1 means liked once
     * and 0 means not liked.
     */
    static int serverLikes(long thingId, String uid) throws Exception {
        int n = 0;
        for (JsonElement e : timeline().getAsJsonArray("clikelist")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("cthingsid").getAsLong() == thingId && l.get("uid").getAsString().equals(uid)) {
                n++;
            }
        }
        return n;
    }

    static JsonObject serverComment(long thingId, String text) throws Exception {
        for (JsonElement e : timeline().getAsJsonArray("cmsglist")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("cthingsid").getAsLong() == thingId && c.get("stxt").getAsString().equals(text)) {
                return c;
            }
        }
        return null;
    }

    /** The first page as another client gets it. */
    static JsonObject timeline() throws Exception {
        // Fetches page 0 from timestamp "0" as user u1003 and returns its content object, which
        // holds the clikelist and cmsglist arrays read above.
        return post("getCFriendsList.htm", "{\"user_id\":\"u1003\",\"action\":\"3001\",\"timestamp\":\"0\",\"pageNum\":\"0\"}")
                .getAsJsonObject("content");
    }
}
