/*
 * Robolectric tests of the inbox list, the zoomed mail body and the compose screen, against a stub
 * mail server that starts once per class and is reseeded before each test. Other users' mail is
 * injected over the server's HTTP API with MailTests.send, and results are checked on screen or in
 * the server's stored mails. Animations and the refresh gesture don't run by themselves under
 * Robolectric. So the tests idle the main looper in small timed steps, drive the swipe menu's
 * scroller by hand, and call the refresh listener through reflection. Helpers count rows, find a
 * contact row by name and tap a swipe menu item on the first row.
 */
package com.zj.mobile.email;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zj.mobile.bingo.bean.DeptInfo;
import com.zj.mobile.bingo.ui.CompanyContactChooseListActivity;
import com.zj.mobile.bingo.ui.CreateNewGroupMemberActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;
import com.zj.mobile.email.activity.MailContentDetailActivity;
import com.zj.mobile.email.activity.MailDetailActivity;
import com.zj.mobile.email.activity.WriteMailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The inbox's paging, pull refresh and swipe menu, the zoomed mail body, and the compose screen's
 * contact picker, photo attachments and sender switch.
 */
@RunWith(RobolectricTestRunner.class)
public class MailMoreTest {

    @BeforeClass
    public static void server() throws Exception {
        // One server for the whole class; the per-test seeding below resets its data.
        StubServer.start();
    }

    @Before
    public void appLogin() throws Exception {
        // Reseeds the server and clears local mail, then logs zhangsan in and binds his mailbox.
        MailTests.bound();
    }

    private static int rows(Activity inbox) {
        // Counts the mails held by the adapter the app set on the list, read through
        // getOriginAdapter.
        return ((SwipeMenuRecyclerView) inbox.findViewById(R.id.inbox_listview)).getOriginAdapter().getItemCount();
    }

    @Test
    public void moreMailsThanAPageLoadOnScrollAndPullRefreshShowsANewMail() throws Exception {
        // lisi writes 23 mails: the newest 20 (the first page) a second later than the others, as
        // the next page is asked for by date (the server dates mails in seconds)
        for (int i = 0; i < 23; i++) {
            // Mails 0 to 2 are written first, then a pause, then mails 3 to 22, which are exactly
            // the 20 newest.
            if (i == 3) {
                Thread.sleep(1100);
            }
            MailTests.send("lisi@corp.example", "ls123456", "zhangsan@corp.example", "新邮件" + i);
        }
        Activity inbox = MailTests.openInbox();
        // zhangsan's 2 seeded mails are older than all 23, so the first page is only new mails.
        MailTests.await("the first page", () -> rows(inbox), n -> (Integer) n == 20);
        SwipeMenuRecyclerView list = inbox.findViewById(R.id.inbox_listview);
        // Reaching the last row is what asks the app for the next page.
        list.smoothScrollToPosition(list.getLayoutManager().getItemCount() - 1); // down to the list's end
        MailTests.await("the second page", () -> {
            // The scroll and the load-more check run on main-looper frames, so each poll moves the
            // clock 100 ms instead of only draining queued tasks. 25 is the 20 already shown plus
            // the 3 older new mails and the 2 seeded ones.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return rows(inbox);
        }, n -> (Integer) n == 25);

        // A full second after the last of the 23, so the new mail's date, kept in seconds, sorts
        // strictly first.
        Thread.sleep(1100);
        MailTests.send("lisi@corp.example", "ls123456", "zhangsan@corp.example", "新到的邮件");
        SwipeRefreshLayout swipe = inbox.findViewById(R.id.swipe_layout);
        // Set by hand so the layout is in its refreshing state when the listener runs.
        swipe.setRefreshing(true);
        // what the pull-down gesture calls at the end of the spinner's animation (which does not
        // run under Robolectric)
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is a private field of SwipeRefreshLayout; reading it reaches the listener the
        // inbox registered.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        MailTests.await("the new mail on top", () -> {
            // Scrolled back to the top on every poll, so the newest row is the one in view when
            // the subjects are read.
            list.scrollToPosition(0);
            return InBoxActivityTest.subjects(inbox).get(0);
        }, s -> s.equals("新到的邮件"));
    }

    /** The first row swiped open (left: the read toggle, right: delete) and the item tapped. */
    private static void tapMenuItem(SwipeMenuRecyclerView list, boolean left, String text) throws Exception {
        // the frame that lays out the list's last render (it may put a new view in the first row)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Both menus are opened on adapter position 0, the newest mail.
        if (left) {
            list.smoothOpenLeftMenu(0);
        } else {
            list.smoothOpenRightMenu(0);
        }
        // The row view is captured before the wait so it can be compared with whatever fills the
        // first slot afterwards.
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(0);
        MailTests.await("the swipe menu", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // computeScroll advances the menu's scroller by hand, because the animation does not
            // drive itself here. Openness is checked after each 100 ms step.
            row.computeScroll();
            return left ? row.isLeftCompleteOpen() : row.isRightCompleteOpen();
        });
        // The retry opens the menu again on the current first child and recurses until the same
        // view stays first.
        if (row != list.getChildAt(0)) {
            // a render since put a new view in the first row: the open one has no adapter position
            tapMenuItem(list, left, text);
            return;
        }
        // The item is found by its label, and its parent, the clickable menu item, is tapped.
        MailTests.click((View) WriteMailActivityTest.withText(row, text).getParent());
    }

    @Test
    public void swipeMenuMarksARowReadThenMovesItToTheTrash() throws Exception {
        Activity inbox = MailTests.inbox();
        SwipeMenuRecyclerView list = inbox.findViewById(R.id.inbox_listview);

        // m1001 is the first row. A read value of 0 on the server marks it read.
        tapMenuItem(list, true, "标记为已读");
        MailTests.await("read on the server", () -> MailTests.mail("m1001").get("read").getAsInt() == 0);
        // the folder fetched again: no unread mail left
        MailTests.await("the inbox again", () -> inbox.findViewById(R.id.tv_title_noread).getVisibility() == View.GONE
                && InBoxActivityTest.subjects(inbox).size() == 2);
        // After the refetch the first row is m1001 again, now swiped right for delete.
        tapMenuItem(list, false, "删除");
        MailTests.await("the move to the trash", () -> MailTests.mail("m1001").get("fid").getAsInt() == 4);
        // The one subject left shows the mail left the list, not only the server's inbox folder.
        MailTests.await("the row gone", () -> InBoxActivityTest.subjects(inbox).toString(), s -> s.equals("[出差报销]"));
    }

    @Test
    public void doubleTapOnTheBodyOpensItZoomable() throws Exception {
        Activity detail = MailTests.firstMail();
        WebView body = detail.findViewById(R.id.mail_content);
        MailTests.await("the body", () -> shadowOf(body).getLastLoadData() != null);
        // Two taps at one point: down at 0, up at 50, and a second down at 150 ms. The zoom screen
        // must already have been started by that second down, since no second up is sent.
        long t = SystemClock.uptimeMillis();
        body.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        body.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        body.onTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 50, 50, 0));
        Intent zoom = shadowOf(detail).getNextStartedActivity();
        assertEquals(MailContentDetailActivity.class.getName(), zoom.getComponent().getClassName());
        // Built from the intent the detail screen started, so whatever body it carried is what the
        // zoomed page loads, here with a base URL.
        Activity screen = Robolectric.buildActivity(MailContentDetailActivity.class, zoom).setup().get();
        WebView zoomed = screen.findViewById(R.id.mail_content);
        assertTrue(shadowOf(zoomed).getLastLoadDataWithBaseURL().data.contains("本周例会纪要见附件。"));
        assertTrue(zoomed.getSettings().getBuiltInZoomControls());
        // The back button alone closes the zoom screen.
        MailTests.click(screen.findViewById(R.id.iv_back));
        assertTrue(screen.isFinishing());
    }

    private static int position(ListView list, String name) {
        // The adapter null check lets the wait below keep polling before the list is filled,
        // instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.zj.mobile.bingo.bean.UserInfo && name.equals(((com.zj.mobile.bingo.bean.UserInfo) item).getName())) {
                return i;
            }
        }
        // Not found yet, or not a UserInfo row; callers treat any negative value as absent.
        return -1;
    }

    @Test
    public void pickedContactAndGalleryPhotoGoIntoTheSentMail() throws Exception {
        Activity screen = MailTests.compose();
        // The address button starts the contact chooser for a result. Each following picker is
        // built by hand from the intent its parent started.
        MailTests.click(screen.findViewById(R.id.btn_address));
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("chooseEmailReceiver", chooser.intent.getStringExtra("target"));
        CreateNewGroupMemberActivity members = Robolectric.buildActivity(CreateNewGroupMemberActivity.class,
                chooser.intent).setup().get();
        // From the member screen into the company list, then one department, then that
        // department's people; each level is a new CompanyContactChooseListActivity.
        members.findViewById(R.id.rl_companylist).performClick();
        ShadowActivity.IntentForResult top = shadowOf(members).getNextStartedActivityForResult();
        CompanyContactChooseListActivity company = Robolectric.buildActivity(CompanyContactChooseListActivity.class,
                top.intent).setup().get();
        MailTests.await("the company's departments", () -> WriteMailActivityTest.withText(company.getWindow().getDecorView(), "综合办公室") != null);
        ((View) WriteMailActivityTest.withText(company.getWindow().getDecorView(), "综合办公室").getParent()).performClick();
        CompanyContactChooseListActivity picker = Robolectric.buildActivity(CompanyContactChooseListActivity.class,
                shadowOf(company).getNextStartedActivityForResult().intent).setup().get();
        ListView people = picker.findViewById(R.id.lv_list);
        MailTests.await("the department's people", () -> position(people, "李四") >= 0);
        // Clicking the row view built by getView selects 李四 through the row's own click handling.
        people.getAdapter().getView(position(people, "李四"), null, people).performClick();
        picker.findViewById(R.id.tv_ok).performClick();
        // The member screen gets RESULT_OK with an empty intent for its company-level request
        // before its own ok is pressed.
        shadowOf(members).receiveResult(top.intent, Activity.RESULT_OK, new Intent());
        members.findViewById(R.id.tv_ok).performClick();
        // The member screen's own result code and intent are forwarded to compose, which writes
        // the picked address into the address field.
        shadowOf(screen).receiveResult(chooser.intent, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        assertTrue(((EditText) screen.findViewById(R.id.et_address)).getText().toString().contains("lisi@corp.example"));

        // An 8×8 JPEG in the cache directory serves as the photo the gallery returns.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "site.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        MailTests.click(screen.findViewById(R.id.iv_add_pic));
        // The add-picture button shows a choice. Its gallery entry starts the photo picker, whose
        // answer is faked with this file's path under select_result.
        MailTests.click(WriteMailActivityTest.withText(screen.getWindow().getDecorView(), "从相册中选取"));
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.zj.mobile.bingo.ui.PhotoPickerActivity.class.getName(), gallery.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo.getAbsolutePath());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

        ((EditText) screen.findViewById(R.id.et_theme)).setText("现场照片");
        MailTests.click(screen.findViewById(R.id.iv_button));
        // Folder 3 is the sender's sent folder. Its appearance means the send request reached the
        // server with the attachment.
        MailTests.await("the mail in the sent folder", () -> MailTests.mail("zhangsan@corp.example", 3, "现场照片") != null);
        MailTests.await("the screen closing", screen::isFinishing); // the answer handled before the test ends
        assertTrue(MailTests.mail("zhangsan@corp.example", 3, "现场照片").get("to").getAsString().contains("lisi@corp.example"));
        // The attachment keeps the photo's file name.
        assertEquals("site.jpg", MailTests.mail("zhangsan@corp.example", 3, "现场照片").getAsJsonArray("attachments")
                .get(0).getAsJsonObject().get("fileName").getAsString());
    }

    @Test
    public void switchedSenderSendsFromTheOtherAccount() throws Exception {
        // Binding lisi as a second account through settings gives the sender field a choice.
        // zhangsan, the main account, stays the default sender.
        MailTests.addAccount(MailTests.inbox(), "lisi@corp.example", "ls123456");
        Activity screen = MailTests.compose();
        TextView sender = screen.findViewById(R.id.tv_send_people);
        assertEquals("zhangsan@corp.example", sender.getText().toString());
        MailTests.click(sender);
        // Tapping the sender lists the bound addresses, and picking lisi's entry changes the
        // field.
        MailTests.click(WriteMailActivityTest.withText(screen.getWindow().getDecorView(), "lisi@corp.example"));
        MailTests.await("the switch", () -> sender.getText().toString(), s -> s.equals("lisi@corp.example"));

        ((EditText) screen.findViewById(R.id.et_address)).setText("wangwu@corp.example");
        ((EditText) screen.findViewById(R.id.et_theme)).setText("换个发件人");
        MailTests.click(screen.findViewById(R.id.iv_button));
        // Folder 1 is wangwu's inbox. The stored mail's from field shows which account sent it.
        MailTests.await("the mail in wangwu's inbox", () -> MailTests.mail("wangwu@corp.example", 1, "换个发件人") != null);
        MailTests.await("the screen closing", screen::isFinishing); // the answer handled before the test ends
        assertEquals("lisi@corp.example", MailTests.mail("wangwu@corp.example", 1, "换个发件人").get("from").getAsString());
    }
}
