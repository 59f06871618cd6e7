/*
 * Drives the approval screens end to end on Robolectric against StubServer. One account fills a
 * leave, trip or expense form, picks an approver through the directory picker and submits. It then
 * logs out, so another account on the same phone can agree, refuse or list the request. The server
 * store is read back to check what was sent. The helpers chain screens by taking the intent each
 * activity just started and building the next activity from it, so every step relies on the
 * previous screen having started exactly that target.
 */
package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.enterance.LoginActivity;
import com.zj.mobile.bingo.enterance.LoginActivityTest;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.util.ImageUtil;
import com.zj.mobile.chat.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.functionsTab;
import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Approvals: a leave request made by one user through the app's screens is approved by another,
 * who logs in on the same phone. Butterknife-bound handlers (onClick) are called directly:
 * Butterknife's DebouncingOnClickListener keeps a static flag that a click can leave switched off.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalFlowTest {

    /**
     * Started once for the class; every test reads and writes the same server store.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void clicksApart() {
        tapsApart(); // DeviceUtil.isFastDoubleClick swallows a second tap within 500 ms
    }

    public static void tapsApart() {
        try {
            Thread.sleep(600);   // the tap guard's clock is real time
        } catch (InterruptedException e) {
            // Rethrown unchecked so that the @Before method and the helpers can call tapsApart
            // without declaring InterruptedException.
            throw new AssertionError(e);
        }
    }

    /**
     * Polls up to 200 rounds, sleeping 50 ms and advancing the main looper by 50 ms each round,
     * then asserts the condition once more, failing with "timed out".
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", done.call());
    }

    /** The activity the given one started last, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so each started screen can be taken
        // only once. If nothing was started the intent is null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Depth-first search that returns the direct child of group holding the matching text, not the
     * TextView itself, so a click lands on the whole tile or row. For example, a grid tile
     * wrapping a TextView "请假" is returned as the tile.
     */
    static View childWithText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = childWithText((ViewGroup) child, text);
                if (found != null) {
                    return group.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** Opens the last row of a list screen's RecyclerView once it shows at least one row. */
    static void clickLastRow(android.support.v7.widget.RecyclerView rv) throws Exception {
        // The RecyclerView creates no child views until measured and laid out; the 4000 px tall
        // box gives room for the rows, and the last child is then clicked.
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        rv.getChildAt(rv.getChildCount() - 1).performClick();
    }

    /** The user logs out (me tab, 设置, 退出登录), as the next user logs in on the same phone. */
    public static void logout(MainActivity main) {
        // the screens this user opened are left behind (the test reads what each started)
        while (shadowOf(main).getNextStartedActivity() != null) {
            // Drains every intent recorded so far, so the intent read after tapping rl_set is the
            // settings screen's and not an older one.
            shadowOf(Looper.getMainLooper()).idle();
        }
        LoginActivityTest.tab(main, 3);
        // Keeps the tab switch and the rl_set tap more than 500 ms apart for the double-tap guard.
        tapsApart();
        main.getCurrentFragment().getView().findViewById(R.id.rl_set).performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        settings.findViewById(R.id.tv_logout).performClick();
        // Lets the logout's posted work run before reading which screen the settings page started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The directory picker that the screen opened (at the company's top): the user taps the
     * department, and answers the page that lists its people.
     */
    public static CompanyContactChooseListActivity department(Intent pick, String dept) throws Exception {
        // The top page is built from the intent the form started for a result, as real navigation
        // would deliver it.
        CompanyContactChooseListActivity top = Robolectric.buildActivity(CompanyContactChooseListActivity.class, pick).setup().get();
        ListView list = top.findViewById(R.id.lv_list);
        View[] row = new View[1];
        // Each poll lays the list out again before searching ll_dept, which can be null until the
        // screen has filled it; the found row is kept in the array because the lambda cannot
        // assign a local.
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 4000);
            ViewGroup depts = top.findViewById(R.id.ll_dept);
            return depts != null && (row[0] = childWithText(depts, dept)) != null;
        });
        row[0].findViewById(R.id.ll_item).performClick();
        // Tapping a department starts its page for a result; that intent is replayed to build the
        // page of its people.
        Intent drill = shadowOf(top).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CompanyContactChooseListActivity.class, drill).setup().get();
    }

    /** The person's row in a picker page, once listed. */
    public static View person(Activity page, String name) throws Exception {
        ListView list = page.findViewById(R.id.lv_list);
        int[] at = {-1};
        waitFor(() -> {
            // The adapter can be null before loading, and items that are not UserInfo are skipped;
            // if several people share the name, the last one's index is kept.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof UserInfo && name.equals(((UserInfo) item).getName())) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        // A fresh row view comes from the adapter rather than the attached child, so clicking it
        // relies on the listener that getView sets.
        return list.getAdapter().getView(at[0], null, list);
    }

    /** From the approvals tile: a leave request to the approver picked in his department; the toast it ends with. */
    /** A form that the 审批 hub opens by its type's title. */
    static <T extends Activity> T form(MainActivity main, String type, Class<T> screen) throws Exception {
        // The hub is built from the intent that opening the 审批 tile produced, and the form type's
        // tile is then found by its title.
        ApproveActivity hub = Robolectric.buildActivity(ApproveActivity.class, open(main, "审批")).setup().get();
        tapsApart();
        childWithText(hub.gvApproveTypr, type).performClick();
        return next(hub, screen);
    }

    /**
     * Type, dates and days are written straight into the form's views instead of going through the
     * pickers. With a null approver no one is picked, the submission is refused and the form stays
     * open. Waiting for the form to finish happens only when an approver was picked. The returned
     * text is the latest toast, either the success message or the validation message.
     */
    static String submitLeave(MainActivity main, String dept, String approver, String reason) throws Exception {
        ApplyOffWorkActivity form = form(main, "请假", ApplyOffWorkActivity.class);
        form.tvSelectType.setText("事假");
        form.tvSelectStartTime.setText("2026-12-16");
        form.tvSelectEndTime.setText("2026-12-17");
        form.etDays.setText("2");
        form.etThings.setText(reason);
        if (approver != null) {
            approver(form, dept, approver);
        }
        form.onClick(form.findViewById(R.id.tv_submit));
        if (approver != null) {
            waitFor(form::isFinishing);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The user's list of requests waiting for him (审批, 我审批的). */
    static LetMeApproveListActivity toApprove(MainActivity main) throws InterruptedException {
        ApproveActivity hub = Robolectric.buildActivity(ApproveActivity.class, open(main, "审批")).setup().get();
        tapsApart();
        // rl_oa_wspd is the hub entry for requests awaiting this user; onClick is called directly
        // for the reason given on the class.
        hub.onClick(hub.findViewById(R.id.rl_oa_wspd));
        return next(hub, LetMeApproveListActivity.class);
    }

    @Test
    public void aLeaveRequestToLisiIsInHisListWhenHeLogsInAndHeAgrees() throws Exception {
        MainActivity zhangsan = functionsTab("zhangsan");
        // The approver is searched for inside the department named first, so the name has to
        // belong to that department's page.
        assertEquals("提交成功", submitLeave(zhangsan, "综合办公室", "李四", "家中有事"));
        logout(zhangsan);

        LetMeApproveListActivity list = toApprove(functionsTab("lisi"));
        clickLastRow(list.rvMyApprove);
        ApproveOffWorkDetailActivity detail = next(list, ApproveOffWorkDetailActivity.class);
        // the layout shows agree until the detail arrives: wait for the detail's status
        waitFor(() -> "等待李四审批".equals(detail.tvStatus.getText().toString()));
        assertEquals(View.VISIBLE, detail.tvAgree.getVisibility());
        assertEquals(View.GONE, detail.tvCancel.getVisibility());   // only the creator may cancel
        assertEquals(5, detail.lvApproveInfo.getAdapter().getCount());

        // Agreeing goes through an opinion screen; its tv_right submits the opinion and finishes
        // that screen once the server accepts it.
        detail.onClick(detail.tvAgree);
        ApproveOpinionActivity opinion = next(detail, ApproveOpinionActivity.class);
        opinion.etOpinion.setText("同意");
        opinion.onClick(opinion.findViewById(R.id.tv_right));
        waitFor(opinion::isFinishing);

        // A new detail screen is built from a copy of the first one's intent, so it fetches the
        // request again and shows the status after the approval.
        ApproveOffWorkDetailActivity after = Robolectric.buildActivity(ApproveOffWorkDetailActivity.class, new Intent(detail.getIntent())).setup().get();
        waitFor(() -> "审批完成".equals(after.tvStatus.getText().toString()));
        assertEquals(View.GONE, after.tvAgree.getVisibility());
    }

    @Test
    public void theTripFormsDirectoryOpensAtTheRootOffice() throws Exception {
        ApproveTripActivity form = form(functionsTab("zhangsan"), "出差", ApproveTripActivity.class);
        GridView approvers = form.findViewById(R.id.gv_approver);
        // The last cell of the approver grid opens the directory; a null view is enough for
        // performItemClick to reach the listener.
        approvers.performItemClick(null, approvers.getAdapter().getCount() - 1, 0);
        CompanyContactChooseListActivity top = Robolectric.buildActivity(CompanyContactChooseListActivity.class,
                shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
        // The top picker page shows the company's name as its title.
        assertEquals("示例科技有限公司", ((TextView) top.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void anExpenseAmountBegunWithAPointCountsAsItIsTyped() throws Exception {
        ApproveExpenseActivity form = form(functionsTab("zhangsan"), "报销", ApproveExpenseActivity.class);
        // Idling lets the expense list bind its first row before that row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView money = ((ViewGroup) form.findViewById(R.id.rv_approve_expence)).getChildAt(0).findViewById(R.id.et_money);
        // A lone "." reaches the amount handling first and must not stop the later ".5" from being
        // summed; the total then reads 0.5.
        money.setText(".");
        money.setText(".5");
        assertEquals("报销总金额（元）:0.5", ((TextView) form.findViewById(R.id.tv_total_money)).getText().toString());
    }

    @Test
    public void aRequestWithoutAnApproverIsNotSent() throws Exception {
        // Null department and approver skip the picker, so submit answers with the validation
        // toast and the form stays open.
        assertEquals("请选择审批人", submitLeave(functionsTab("zhangsan"), null, null, "发烧"));
    }

    @Test
    public void aRefusalEndsTheRequestAndTheCreatorMayCancelAPendingOne() throws Exception {
        MainActivity zhangsan = functionsTab("zhangsan");
        submitLeave(zhangsan, "市场部", "王五", "搬家");
        // Keeps the second submission's taps more than 500 ms after the first's.
        tapsApart();
        submitLeave(zhangsan, "市场部", "王五", "体检");
        logout(zhangsan);

        // 王五 refuses the first request: it leaves his to-approve list and shows as not passed
        MainActivity wangwu = functionsTab("wangwu");
        LetMeApproveListActivity list = toApprove(wangwu);
        // Both requests must be listed before the first row is refused.
        waitFor(() -> list.rvMyApprove.getAdapter().getItemCount() == 2);
        list.rvMyApprove.measure(0, 0);
        list.rvMyApprove.layout(0, 0, 1000, 4000);
        // The refusal goes to whichever request is bound to the first row.
        list.rvMyApprove.getChildAt(0).performClick();
        ApproveOffWorkDetailActivity detail = next(list, ApproveOffWorkDetailActivity.class);
        waitFor(() -> detail.tvRefuse.getVisibility() == View.VISIBLE);
        detail.onClick(detail.tvRefuse);
        ApproveOpinionActivity opinion = next(detail, ApproveOpinionActivity.class);
        opinion.etOpinion.setText("时间冲突");
        opinion.onClick(opinion.findViewById(R.id.tv_right));
        waitFor(opinion::isFinishing);
        ApproveOffWorkDetailActivity refused = Robolectric.buildActivity(ApproveOffWorkDetailActivity.class, new Intent(detail.getIntent())).setup().get();
        waitFor(() -> "审批未通过".equals(refused.tvStatus.getText().toString()));
        // Reopening the list fetches it again; the refused request no longer counts, leaving one.
        LetMeApproveListActivity after = toApprove(wangwu);
        waitFor(() -> after.rvMyApprove.getAdapter().getItemCount() == 1);
        logout(wangwu);

        // 张三 cancels the pending one from his own list (审批, 我发起的)
        zhangsan = functionsTab("zhangsan");
        ApproveActivity hub = Robolectric.buildActivity(ApproveActivity.class, open(zhangsan, "审批")).setup().get();
        tapsApart();
        // rl_oa_wfqd opens the list of requests this user started.
        hub.onClick(hub.findViewById(R.id.rl_oa_wfqd));
        MyApproveListActivity mine = next(hub, MyApproveListActivity.class);
        clickLastRow(mine.rvMystartedApprove);
        ApproveOffWorkDetailActivity own = next(mine, ApproveOffWorkDetailActivity.class);
        waitFor(() -> own.tvCancel.getVisibility() == View.VISIBLE);
        // The creator sees cancel but not agree on his own pending request.
        assertEquals(View.GONE, own.tvAgree.getVisibility());
        own.onClick(own.tvCancel);
        // Cancelling updates the status on the same screen, with no opinion screen in between.
        waitFor(() -> "已撤销".equals(own.tvStatus.getText().toString()));
        logout(zhangsan);

        LetMeApproveListActivity none = toApprove(functionsTab("wangwu"));
        // A fixed wait of about 20 rounds is used instead of waitFor, because a count of 0 would
        // already hold before the list had loaded.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, none.rvMyApprove.getAdapter().getItemCount());
    }

    @Test
    public void anExpenseWithoutAnAmountAsksForTheAmount() throws Exception {
        ApproveExpenseActivity form = form(functionsTab("zhangsan"), "报销", ApproveExpenseActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((ViewGroup) form.findViewById(R.id.rv_approve_expence)).getChildAt(0);
        ((TextView) row.findViewById(R.id.et_type)).setText("交通费");
        ((TextView) row.findViewById(R.id.et_detail)).setText("出租车");
        form.onClick(form.findViewById(R.id.tv_submit));
        // The row has a type and detail but no amount, so submission stops at the amount check
        // with its toast.
        assertEquals("请输入报销金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOpinionOnARequestWithdrawnMeanwhileSaysItFailedAndFreesTheScreen() throws Exception {
        // The request to be answered is created through asLisi and sent straight to the server,
        // not through the form screens.
        MsgCenterListActivityTest.asLisi("submitApproval.htm", new JSONObject().put("approval_type", "69")
                .put("content", new JSONArray().put(new JSONObject().put("form_id", "2").put("value", "回老家"))));
        LetMeApproveListActivity list = toApprove(functionsTab("zhangsan"));
        clickLastRow(list.rvMyApprove);
        ApproveOffWorkDetailActivity detail = next(list, ApproveOffWorkDetailActivity.class);
        waitFor(() -> "等待张三审批".equals(detail.tvStatus.getText().toString()));
        detail.onClick(detail.tvAgree);
        ApproveOpinionActivity opinion = next(detail, ApproveOpinionActivity.class);
        // 李四 withdraws his request while 张三 writes his opinion
        MsgCenterListActivityTest.asLisi("cancleApproval.htm",
                new JSONObject().put("sheet_id", String.valueOf(detail.getIntent().getExtras().get("Sheet_id"))));
        opinion.onClick(opinion.findViewById(R.id.tv_right));
        waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, the dialog that was shown for the submission must no longer be
        // showing, so the screen can be used again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** What the album returns for the pictures the user picked (photos in the phone's picture folder). */
    static Intent album(String... names) throws Exception {
        // Writes real 800×800 JPEG files into ImageUtil.imageDir, creating the folder if needed,
        // and returns them under the select_result extra. A name given twice overwrites the same
        // file, so a repeated pick points at one path.
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            File file = new File(ImageUtil.imageDir + name);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getPath());
        }
        return new Intent().putStringArrayListExtra("select_result", paths);
    }

    /** How many pictures the stand-in keeps with the last request the user made. */
    static int attachments(String userId) throws Exception {
        // Takes the last approval in store order whose creator_id matches; a user with none makes
        // get(-1) fail.
        JsonArray mine = StubServer.start().store().findAll("approvals", s -> userId.equals(s.get("creator_id").getAsString()));
        String attment = mine.get(mine.size() - 1).getAsJsonObject().get("attment").getAsString();
        // attment is a "#"-joined list, so "a#b" counts 2. An empty string is counted as 0 by
        // hand, since "".split("#") yields one empty element.
        return attment.isEmpty() ? 0 : attment.split("#").length;
    }

    /** The expense form filled in, with 赵六 (市场部) as its approver. */
    static ApproveExpenseActivity expense(MainActivity main) throws Exception {
        ApproveExpenseActivity form = form(main, "报销", ApproveExpenseActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((ViewGroup) form.findViewById(R.id.rv_approve_expence)).getChildAt(0);
        ((TextView) row.findViewById(R.id.et_money)).setText("36");
        ((TextView) row.findViewById(R.id.et_type)).setText("交通费");
        ((TextView) row.findViewById(R.id.et_detail)).setText("出租车");
        // The approver is picked last, so the form is ready to submit once this returns.
        approver(form, "市场部", "赵六");
        return form;
    }

    @Test
    public void expensePicturesPickedTwiceAreSentOnce() throws Exception {
        ApproveExpenseActivity form = expense(functionsTab("sunqi"));
        // The picker's result is fed straight into onActivityResult with request code 111 and
        // RESULT_OK.
        form.onActivityResult(111, Activity.RESULT_OK, album("taxi.jpg"));
        tapsApart();
        // the album opens with the first picture ticked; the user adds a second
        form.onActivityResult(111, Activity.RESULT_OK, album("taxi.jpg", "hotel.jpg"));
        tapsApart();
        form.onClick(form.findViewById(R.id.tv_submit));
        waitFor(form::isFinishing);
        // u1005 is the creator id the store records for the account logged in above.
        assertEquals(2, attachments("u1005"));
    }

    @Test
    public void expensePicturesPickedJustBeforeSubmittingAreSent() throws Exception {
        ApproveExpenseActivity form = expense(functionsTab("sunqi"));
        // Submitting right after the pick, with no wait, checks that all six pictures still reach
        // the request.
        form.onActivityResult(111, Activity.RESULT_OK, album("a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg", "f.jpg"));
        form.onClick(form.findViewById(R.id.tv_submit));
        waitFor(form::isFinishing);
        assertEquals(6, attachments("u1005"));
    }

    @Test
    public void leavePicturesPickedJustBeforeSubmittingAreSent() throws Exception {
        ApplyOffWorkActivity form = form(functionsTab("sunqi"), "请假", ApplyOffWorkActivity.class);
        form.tvSelectType.setText("病假");
        form.tvSelectStartTime.setText("2026-12-16");
        form.tvSelectEndTime.setText("2026-12-16");
        form.etDays.setText("1");
        form.etThings.setText("发烧");
        approver(form, "市场部", "赵六");
        // The pictures arrive after the approver is set and just before submit, as in the expense
        // case.
        form.onActivityResult(111, Activity.RESULT_OK, album("a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg", "f.jpg"));
        form.onClick(form.findViewById(R.id.tv_submit));
        waitFor(form::isFinishing);
        assertEquals(6, attachments("u1005"));
    }

    /** The approver grid's "+" opens the directory; the person is confirmed as the approver. */
    static void approver(Activity form, String dept, String approver) throws Exception {
        GridView approvers = form.findViewById(R.id.gv_approver);
        // The "+" cell opens the directory for a result. The person's row click then raises a
        // confirm dialog, and its positive button sets the approver.
        approvers.performItemClick(null, approvers.getAdapter().getCount() - 1, 0);
        person(department(shadowOf(form).getNextStartedActivityForResult().intent, dept), approver).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }

    /** The sheet or log that the stand-in keeps whose values hold the given text. */
    static JsonObject sheet(String collection, String text) throws Exception {
        // Returns the first record in the collection whose content, as JSON text, contains the
        // given text.
        JsonObject sheet = StubServer.start().store().find(collection, s -> s.get("content").toString().contains(text));
        assertNotNull("no sheet holds " + text, sheet);
        return sheet;
    }

    /**
     * Pictures picked from the album on a form: its attachment row (opened by the given tap) offers
     * 从相册中选取, and the photo picker answers the given pictures.
     */
    static void pickFromAlbum(Activity form, Runnable attachmentRow, String... pictures) throws Exception {
        attachmentRow.run();
        // Idling lets the menu that the attachment tap raised appear before its entry is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        form.getWindow().getDecorView().findViewById(102).performClick();   // "从相册中选取"
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // receiveResult delivers the album intent as if the picker activity had returned it,
        // reaching the form's onActivityResult.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, album(pictures));
    }

    /** The value the stand-in keeps under a form id of the sheet whose values hold the given text. */
    static String sheetValue(String text, String formId) throws Exception {
        JsonObject sheet = sheet("approvals", text);
        // Entries without a form_id are skipped; null comes back when no entry carries the id.
        for (JsonElement v : sheet.getAsJsonArray("content")) {
            if (v.getAsJsonObject().has("form_id") && formId.equals(v.getAsJsonObject().get("form_id").getAsString())) {
                return v.getAsJsonObject().get("value").getAsString();
            }
        }
        return null;
    }

    @Test
    public void aTripWithOnlyItsDestinationIsSentWithTheDatesLeftEmpty() throws Exception {
        ApproveTripActivity form = form(functionsTab("zhangsan"), "出差", ApproveTripActivity.class);
        // Idling binds the first trip row so its destination field can be filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) form.rvApproveTrip.getChildAt(0).findViewById(R.id.et_trip_target)).setText("杭州");
        form.etDays.setText("3");
        form.etThings.setText("回访杭州客户");
        approver(form, "综合办公室", "李四");
        form.onClick(form.findViewById(R.id.tv_submit));
        waitFor(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The destination typed into the row comes back under form id 16, an empty value under 17,
        // and the days under 19.
        assertEquals("杭州", sheetValue("回访杭州客户", "16"));
        assertEquals("", sheetValue("回访杭州客户", "17"));
        assertEquals("3", sheetValue("回访杭州客户", "19"));
    }

    @Test
    public void aTripWithoutItsRowKeepsItsDaysAndReason() throws Exception {
        ApproveTripActivity form = form(functionsTab("zhangsan"), "出差", ApproveTripActivity.class);
        // No row is filled and the looper is not idled here; only days and reason are set, and the
        // days must still arrive under form id 19.
        form.etDays.setText("2");
        form.etThings.setText("参加行业年会");
        approver(form, "综合办公室", "李四");
        form.onClick(form.findViewById(R.id.tv_submit));
        waitFor(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", sheetValue("参加行业年会", "19"));
    }

    @Test
    public void aSecondAlbumPickSendsEachTripPictureOnce() throws Exception {
        ApproveTripActivity form = form(functionsTab("zhangsan"), "出差", ApproveTripActivity.class);
        form.etDays.setText("1");
        form.etThings.setText("带两张票据出差");
        pickFromAlbum(form, () -> form.onClick(form.findViewById(R.id.rl_attachment)), "trip1.jpg");
        Thread.sleep(1000);   // the pictures are encoded on a thread of their own
        pickFromAlbum(form, () -> form.onClick(form.findViewById(R.id.rl_attachment)), "trip1.jpg", "trip2.jpg");
        Thread.sleep(1000);
        approver(form, "综合办公室", "李四");
        form.onClick(form.findViewById(R.id.tv_submit));
        waitFor(form::isFinishing);
        // The second pick repeats the first picture, so two "#"-separated names mean each picture
        // was sent once.
        assertEquals(2, sheet("approvals", "带两张票据出差").get("attment").getAsString().split("#").length);
    }

    @Test
    public void tripPicturesPickedJustBeforeSubmittingAreSent() throws Exception {
        ApproveTripActivity form = form(functionsTab("zhangsan"), "出差", ApproveTripActivity.class);
        form.etDays.setText("1");
        form.etThings.setText("刚选好图就提交");
        approver(form, "综合办公室", "李四");
        // The pick comes after the approver and right before submit, with no wait for the encoding
        // thread.
        pickFromAlbum(form, () -> form.onClick(form.findViewById(R.id.rl_attachment)), "a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg", "f.jpg");
        form.onClick(form.findViewById(R.id.tv_submit));
        waitFor(form::isFinishing);
        assertEquals(6, sheet("approvals", "刚选好图就提交").get("attment").getAsString().split("#").length);
    }
}
