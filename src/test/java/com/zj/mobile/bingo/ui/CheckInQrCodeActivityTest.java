/*
 * Runs one end-to-end Robolectric test of meeting check-in over three sign-ins against the stub
 * server. The owner books an offline meeting, which creates a meeting group. The group's settings
 * then open the check-in QR screen, and ZXing decodes the shown bitmap to check it against the
 * server's check-in address. A second account scans the same bitmap twice, and finally the owner
 * reads the check-in count and the three statistics pages. book drives the booking screen by
 * handing results straight back to it and waits until the new group is in the local database. The
 * @After step shuts down the chat SDK so the next test starts without a chat session.
 */
package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zj.mobile.bingo.api.MessageDispatcher;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.enterance.LoginActivityTest;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.im.GroupSettingsTest;
import com.zj.mobile.bingo.im.RKCloudChatGroupManageActivity;
import com.zj.mobile.bingo.zxing.CaptureActivity;
import com.zj.mobile.chat.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.functionsTab;
import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.open;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.logout;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.tapsApart;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A meeting group's check-in: zhangsan books an in-person meeting with 李四 and 王五
 * from its functions tile, the group's settings draw its check-in code, 李四 scans it on his
 * phone, and zhangsan sees who checked in (the members' names from the login's sync).
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInQrCodeActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void logoutOfChat() {
        // This runs after every test, whatever the outcome, so a chat login from one test does not
        // carry into the next.
        MessageDispatcher.getInstance().uninitSdk(ChatApplication.getContext());
    }

    /** Fills a row through MeetTitleActivity, as its result comes back. */
    static void typeInto(ReserveOfflineMeetActivity screen, int row, String text) {
        // Spacing taps keeps the row's click from being ignored as a too-quick repeat.
        tapsApart();
        screen.findViewById(row).performClick();
        // The row starts an activity for result. Rather than building that activity, the test
        // sends its result straight back with the text under "meetTitle"; the address row uses the
        // same key.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("meetTitle", text));
    }

    static void collect(View view, List<View> into) {
        // This walks the tree depth-first and pre-order, so each parent is added before its
        // children and the list follows layout order.
        into.add(view);
        // For a view that is not a ViewGroup the loop condition fails at once, so only the view
        // itself is added.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /** The booking from the 线下会议 tile, its members ticked in the picker; the group it made. */
    static String book(MainActivity main, String title) throws Exception {
        ChatDatabaseDao db = new ChatDatabaseDao();
        // Both users the picker will tick must already be stored locally before the booking
        // starts.
        waitFor(() -> db.findUserInfo("u1002") != null && db.findUserInfo("u1003") != null);   // the login's sync
        ActivityController<ReserveOfflineMeetActivity> booking = Robolectric.buildActivity(ReserveOfflineMeetActivity.class, open(main, "线下会议")).setup();
        ReserveOfflineMeetActivity screen = booking.get();
        typeInto(screen, R.id.rl_meet_title, title);
        typeInto(screen, R.id.rl_meet_addr, "三楼会议室");
        tapsApart();
        GridView members = screen.findViewById(R.id.gridview);
        // The grid's last cell is the one that starts the member picker, as the next line's
        // started intent shows.
        members.performItemClick(null, members.getAdapter().getCount() - 1, 0);
        CreateNewGroupMemberActivity picker = Robolectric.buildActivity(CreateNewGroupMemberActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView list = picker.findViewById(R.id.lv_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by user id, so the two members are ticked whatever the list order.
            String id = ((UserInfo) list.getAdapter().getItem(i)).getId();
            if ("u1002".equals(id) || "u1003".equals(id)) {
                // getView builds a new row for the position and clicks it, which ticks that user
                // through the row's click handling.
                list.getAdapter().getView(i, null, list).performClick();
            }
        }
        picker.findViewById(R.id.tv_ok).performClick();
        // The picker's selection is not passed back as a result here. Pausing and resuming the
        // booking screen is what lets it pick up the chosen members.
        booking.pause().resume();

        // the end: a year after the start, from the time picker
        tapsApart();
        screen.findViewById(R.id.rl_meet_end_time).performClick();
        List<View> views = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        // Only the first NumberPicker in tree order gets one added to its value. The break leaves
        // every other picker unchanged.
        for (View v : views) {
            if (v instanceof NumberPicker) {
                ((NumberPicker) v).setValue(((NumberPicker) v).getValue() + 1);
                break;
            }
        }
        // Buttons are found by their confirm text, and every button with that text is clicked.
        for (View v : views) {
            if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                v.performClick();
            }
        }
        tapsApart();
        screen.findViewById(R.id.tv_right).performClick();
        // The booking screen finishes only after the server accepts the booking; the success toast
        // is checked after that.
        waitFor(screen::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // The group is looked up in the server's store by its name, which the booked counter makes
        // unique within a run.
        JsonObject group = StubServer.start().store().find("chatGroups", "gname", title);
        String gid = group.get("gid").getAsString();
        // The gid comes back only after exactly one local group row has that gid with specialty
        // "1".
        waitFor(() -> db.countRows(DatabaseHelper.allGroupTable, "gid=? and specialty=?", new String[]{gid, "1"}) == 1);
        return gid;
    }

    /** The groups booked in this run: a re-run books a group under a name of its own. */
    private static int booked;

    @Test
    public void aMemberScansTheMeetingGroupsCodeAndTheOwnerSeesTheCheckIn() throws Exception {
        MainActivity zhangsan = functionsTab("zhangsan");
        String gid = book(zhangsan, "签到会" + ++booked);
        RKCloudChatGroupManageActivity settings = GroupSettingsTest.openSettings(zhangsan, gid);
        tapsApart();
        settings.findViewById(R.id.layout_qr_code).performClick();
        CheckInQrCodeActivity code = Robolectric.buildActivity(CheckInQrCodeActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // the drawing scans back to the group's check-in address
        Bitmap shown = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_qrCode)).getDrawable()).getBitmap();
        // One ARGB int per pixel, with the bitmap's width as the row stride, which is the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        // HybridBinarizer turns the luminance values into the black-and-white matrix that
        // QRCodeReader decodes.
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels)));
        // If no code can be read, decode throws, which fails the test before the address is
        // compared.
        assertEquals(StubServer.address() + "appservice/groupCheckin.htm?qrtype=meet&gid=" + gid, new QRCodeReader().decode(scanned).getText());
        // Logging out before the next signIn means the second account's session replaces the
        // owner's.
        logout(zhangsan);

        // 李四's phone scans it (messages tab, 扫一扫)
        MainActivity lisi = LoginActivityTest.signIn("lisi");
        // The same bitmap shown on the owner's screen is fed to the scanner as a camera frame.
        CaptureActivity scan = OfficePagesTest.scanFrame(OfficePagesTest.scanner(lisi), shown);
        waitFor(scan::isFinishing);
        assertEquals("您签到成功！", ShadowToast.getTextOfLatestToast());
        // A second scan of the same code must be refused with the "already checked in" toast, so
        // one member cannot check in twice.
        CaptureActivity again = OfficePagesTest.scanFrame(OfficePagesTest.scanner(lisi), shown);
        waitFor(again::isFinishing);
        assertEquals("您已签到", ShadowToast.getTextOfLatestToast());
        logout(lisi);

        // one of the two members checked in; the statistics list them by state, by name
        RKCloudChatGroupManageActivity mine = GroupSettingsTest.openSettings(LoginActivityTest.signIn("zhangsan"), gid);
        TextView count = mine.findViewById(R.id.tv_sign_in_statistics);
        // "1/2" counts the two ticked members (u1002 and u1003), of whom one scanned. The owner is
        // not part of that count.
        waitFor(() -> "1/2".contentEquals(count.getText()));
        tapsApart();
        mine.findViewById(R.id.layout_sign_in_statistics).performClick();
        CheckInCountActivity statistics = Robolectric.buildActivity(CheckInCountActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        ViewPager pager = statistics.findViewById(R.id.vpViewPager);
        int[] sizes = new int[3];
        String[] first = new String[3];
        for (int page = 0; page < 3; page++) {
            // Each tag is clicked in turn, and the pager must then show the page with the same
            // index, 0 to 2.
            statistics.findViewById(new int[]{R.id.tvTag1, R.id.tvTag2, R.id.tvTag3}[page]).performClick();
            assertEquals(page, pager.getCurrentItem());
            // The test reads the page's view straight from the adapter and takes the name from its
            // first row, so every page must have at least one row.
            ListView list = ((CheckInCountActivity.ViewPagerAdapter) pager.getAdapter()).getPageView(page).findViewById(R.id.lv_check_in);
            sizes[page] = list.getAdapter().getCount();
            View row = list.getAdapter().getView(0, null, list);
            first[page] = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
        }
        // Page 0 holds both members and pages 1 and 2 hold one each. The name checks show that
        // page 1 has the member who scanned and page 2 the one who did not.
        assertArrayEquals(new int[]{2, 1, 1}, sizes);
        assertEquals("李四", first[1]);
        assertEquals("王五", first[2]);
    }
}
