/*
 * Tests the work log forms reached from the functions tab's log tile, against the StubServer. One
 * user fills a daily log, ticks a receiver in the company directory and submits; the receiver then
 * logs in, opens the received list and comments. Helpers split that path: log() opens a form of a
 * given kind, dailyLog() also waits for the daily form's fields, receiver() picks the receiver,
 * and pickWeekDay() sets a weekly form's date through its picker dialog. Submitted logs are read
 * back from the server's "logs" sheet to count their pictures.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.NumberPicker;

import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.functionsTab;
import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.open;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.childWithText;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.clickLastRow;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.department;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.logout;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.next;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.person;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.pickFromAlbum;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.sheet;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.tapsApart;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Work logs: a daily log sent by one user is read and commented on by its receiver. */
@RunWith(RobolectricTestRunner.class)
public class LogFlowTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void aDailyLogReachesItsReceiverWhoComments() throws Exception {
        MainActivity zhangsan = functionsTab("zhangsan");
        // The tile's intent opens the hub that lists the log kinds.
        ApproveActivity hub = Robolectric.buildActivity(ApproveActivity.class, open(zhangsan, "日志")).setup().get();
        tapsApart();
        childWithText(hub.gvApproveTypr, "日报").performClick();
        CommonLogActivity form = next(hub, CommonLogActivity.class);
        // approvalContents is private, so it is read by reflection; it stays null until the form's
        // fields arrive.
        java.lang.reflect.Field fields = CommonLogActivity.class.getDeclaredField("approvalContents");
        fields.setAccessible(true);
        waitFor(() -> fields.get(form) != null); // the form's fields (addDaily) arrived
        form.etLogContent.setText("完成审批模块联调");
        // the receivers' "+" opens the directory: 李四 ticked, then its confirm button
        GridView receivers = form.findViewById(R.id.gv_cc);
        // Position count minus one is the last cell of the grid.
        receivers.performItemClick(null, receivers.getAdapter().getCount() - 1, 0);
        // The directory is started for a result. Its intent is handed to department(), which opens
        // the named department there.
        CompanyContactChooseListActivity picker = department(shadowOf(form).getNextStartedActivityForResult().intent, "综合办公室");
        person(picker, "李四").performClick();
        picker.findViewById(R.id.tv_ok).performClick();
        // onClick is called directly with the submit view.
        form.onClick(form.findViewById(R.id.tv_submit));
        waitFor(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The sender logs out so the receiver can sign in within the same app.
        logout(zhangsan);

        // 李四 logs in: 日志, 我收到的
        ApproveActivity his = Robolectric.buildActivity(ApproveActivity.class, open(functionsTab("lisi"), "日志")).setup().get();
        tapsApart();
        // This row opens the list of logs the user received.
        his.onClick(his.findViewById(R.id.rl_oa_wspd));
        MyApproveListActivity list = next(his, MyApproveListActivity.class);
        // The last row is opened and its content is checked against what was sent.
        clickLastRow(list.rvMystartedApprove);
        LogDetailActivity detail = next(list, LogDetailActivity.class);
        waitFor(() -> "完成审批模块联调".equals(detail.tvLogContent.getText().toString()));
        detail.etComment.setText("收到");
        detail.onClick(detail.tvSubmitComment);
        // Waits until the comment list has an adapter with exactly one entry, the comment just
        // posted.
        waitFor(() -> detail.lvComment.getAdapter() != null && detail.lvComment.getAdapter().getCount() == 1);
    }

    /** From the 日志 tile: the 日报 form, once its fields (addDaily) arrived. */
    static CommonLogActivity dailyLog(MainActivity main) throws Exception {
        CommonLogActivity form = log(main, "日报");
        // Same field wait as in the first test, so callers can fill the form at once.
        java.lang.reflect.Field fields = CommonLogActivity.class.getDeclaredField("approvalContents");
        fields.setAccessible(true);
        waitFor(() -> fields.get(form) != null);
        return form;
    }

    /** From the 日志 tile: the form of the given kind (日报, 周报, 月报). */
    static CommonLogActivity log(MainActivity main, String kind) throws Exception {
        ApproveActivity hub = Robolectric.buildActivity(ApproveActivity.class, open(main, "日志")).setup().get();
        tapsApart();
        childWithText(hub.gvApproveTypr, kind).performClick();
        return next(hub, CommonLogActivity.class);
    }

    /** The weekly form's start or end row tapped; its picker's year wheel turned by the years, then 确定. */
    static void pickWeekDay(CommonLogActivity form, int row, int years) {
        tapsApart();
        form.onClick(form.findViewById(row));
        List<View> views = new ArrayList<>();
        // The latest dialog's views are gathered into one flat list in tree order.
        CheckInQrCodeActivityTest.collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof NumberPicker) {
                ((NumberPicker) v).setValue(((NumberPicker) v).getValue() + years);
                break;
            }
        }
        for (View v : views) {
            // Every button labelled 确定 in the dialog is clicked, not just the first.
            if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                v.performClick();
            }
        }
    }

    /** The log's receiver, ticked in the directory that the receivers' "+" opens. */
    static void receiver(CommonLogActivity form, String dept, String name) throws Exception {
        GridView receivers = form.findViewById(R.id.gv_cc);
        receivers.performItemClick(null, receivers.getAdapter().getCount() - 1, 0);
        CompanyContactChooseListActivity picker = department(shadowOf(form).getNextStartedActivityForResult().intent, dept);
        person(picker, name).performClick();
        picker.findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void aSecondAlbumPickSendsEachLogPictureOnce() throws Exception {
        CommonLogActivity form = dailyLog(functionsTab("zhangsan"));
        form.etLogContent.setText("现场照片两张");
        pickFromAlbum(form, () -> form.onClick(form.findViewById(R.id.rl_attachment)), "log1.jpg");
        Thread.sleep(1000);   // the pictures are encoded on a thread of their own
        // The second pick repeats log1.jpg and adds log2.jpg.
        pickFromAlbum(form, () -> form.onClick(form.findViewById(R.id.rl_attachment)), "log1.jpg", "log2.jpg");
        Thread.sleep(1000);
        receiver(form, "综合办公室", "李四");
        form.onClick(form.findViewById(R.id.tv_submit));
        waitFor(form::isFinishing);
        // attment holds the file names joined by '#', so "x#y" splits into 2: the repeated picture
        // is sent once.
        assertEquals(2, sheet("logs", "现场照片两张").get("attment").getAsString().split("#").length);
    }

    @Test
    public void logPicturesPickedJustBeforeSubmittingAreSent() throws Exception {
        CommonLogActivity form = dailyLog(functionsTab("zhangsan"));
        form.etLogContent.setText("刚选好图就发送");
        receiver(form, "综合办公室", "李四");
        // Submitted at once after picking six pictures, without the sleep the other test allows
        // for encoding.
        pickFromAlbum(form, () -> form.onClick(form.findViewById(R.id.rl_attachment)), "a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg", "f.jpg");
        form.onClick(form.findViewById(R.id.tv_submit));
        waitFor(form::isFinishing);
        assertEquals(6, sheet("logs", "刚选好图就发送").get("attment").getAsString().split("#").length);
    }

    @Test
    public void aWeeklyStartPickedAfterItsEndMovesTheEnd() throws Exception {
        CommonLogActivity form = log(functionsTab("zhangsan"), "周报");
        pickWeekDay(form, R.id.rl_from_time, 1);   // a year on, after the end (today)
        // Joined only to serve as the failure message.
        String range = form.tvFromTime.getText() + " - " + form.tvToTime.getText();
        // The two dates are compared as strings, start before or equal to end.
        assertTrue(range, form.tvFromTime.getText().toString().compareTo(form.tvToTime.getText().toString()) <= 0);
    }

    @Test
    public void aWeeklyEndPickedBeforeItsStartMovesTheStart() throws Exception {
        CommonLogActivity form = log(functionsTab("zhangsan"), "周报");
        pickWeekDay(form, R.id.rl_to_time, 1);    // the range a year on
        pickWeekDay(form, R.id.rl_to_time, -1);   // the end back to today, before that start
        String range = form.tvFromTime.getText() + " - " + form.tvToTime.getText();
        assertTrue(range, form.tvFromTime.getText().toString().compareTo(form.tvToTime.getText().toString()) <= 0);
    }
}
