package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Approvals: a leave request made by one user is approved by another through the app's screens.
 * Butterknife-bound handlers (onClick) are called directly: Butterknife's DebouncingOnClickListener
 * keeps a static flag that a click in an earlier test can leave switched off.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalFlowTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void clicksApart() throws Exception {
        Thread.sleep(600); // DeviceUtil.isFastDoubleClick swallows a second tap within 500 ms
    }

    /** What LoginCallback stores for the user. */
    static void loginAs(String id, String name) {
        AppPrefs.putString("Data", "myUserId", id);
        AppPrefs.putString("Data", "myName", name);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    static UserInfo picked(String id, String name) {
        UserInfo user = new UserInfo();
        user.setId(id);
        user.setName(name);
        return user;
    }

    /** The activity the given one started last, built and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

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

    static String submitLeave(String approverId, String approverName, String reason) throws Exception {
        ApproveActivity hub = Robolectric.buildActivity(ApproveActivity.class).setup().get();
        childWithText(hub.gvApproveTypr, "请假").performClick();
        ApplyOffWorkActivity form = next(hub, ApplyOffWorkActivity.class);
        form.tvSelectType.setText("事假");
        form.tvSelectStartTime.setText("2026-12-16");
        form.tvSelectEndTime.setText("2026-12-17");
        form.etDays.setText("2");
        form.etThings.setText(reason);
        AppState.deptList.add(picked(approverId, approverName)); // what the contact picker leaves
        form.onClick(form.findViewById(R.id.tv_submit));
        waitFor(form::isFinishing);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aLeaveRequestGoesToTheApproverWhoAgrees() throws Exception {
        loginAs("10001", "张三");
        assertEquals("提交成功", submitLeave("10002", "李四", "家中有事"));

        loginAs("10002", "李四");
        Intent toApprove = new Intent().putExtra("jump_type", "letMeApprove");
        LetMeApproveListActivity list = Robolectric.buildActivity(LetMeApproveListActivity.class,
                toApprove.setClass(org.robolectric.RuntimeEnvironment.getApplication(), LetMeApproveListActivity.class)).setup().get();
        waitFor(() -> list.rvMyApprove.getAdapter().getItemCount() > 0);
        list.rvMyApprove.measure(0, 0);
        list.rvMyApprove.layout(0, 0, 1000, 2000);
        list.rvMyApprove.getChildAt(list.rvMyApprove.getAdapter().getItemCount() - 1).performClick();

        ApproveOffWorkDetailActivity detail = next(list, ApproveOffWorkDetailActivity.class);
        waitFor(() -> detail.tvAgree.getVisibility() == View.VISIBLE);
        assertEquals("等待李四审批", detail.tvStatus.getText().toString());
        assertTrue(detail.lvApproveInfo.getAdapter().getCount() == 5);

        detail.onClick(detail.tvAgree);
        ApproveOpinionActivity opinion = next(detail, ApproveOpinionActivity.class);
        opinion.etOpinion.setText("同意");
        opinion.onClick(opinion.findViewById(R.id.tv_right));
        waitFor(opinion::isFinishing);

        Intent again = new Intent(detail.getIntent());
        ApproveOffWorkDetailActivity after = Robolectric.buildActivity(ApproveOffWorkDetailActivity.class, again).setup().get();
        waitFor(() -> "审批完成".equals(after.tvStatus.getText().toString()));
        assertEquals(View.GONE, after.tvAgree.getVisibility());
    }
    static <T extends Activity> T open(Class<T> type, String jumpType) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type).putExtra("jump_type", jumpType);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the last row of a list screen's RecyclerView once it shows at least one row. */
    static void clickLastRow(android.support.v7.widget.RecyclerView rv) throws Exception {
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        rv.getChildAt(rv.getChildCount() - 1).performClick();
    }

    @Test
    public void aRequestWithoutAnApproverIsNotSent() throws Exception {
        loginAs("10001", "张三");
        ApproveActivity hub = Robolectric.buildActivity(ApproveActivity.class).setup().get();
        childWithText(hub.gvApproveTypr, "请假").performClick();
        ApplyOffWorkActivity form = next(hub, ApplyOffWorkActivity.class);
        form.tvSelectType.setText("病假");
        form.tvSelectStartTime.setText("2026-12-16");
        form.tvSelectEndTime.setText("2026-12-16");
        form.etDays.setText("1");
        form.etThings.setText("发烧");
        form.onClick(form.findViewById(R.id.tv_submit));
        assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
    }

    @Test
    public void aRefusalEndsTheRequestAndTheCreatorMayCancelAPendingOne() throws Exception {
        loginAs("10001", "张三");
        submitLeave("10003", "王五", "搬家");
        Thread.sleep(600);
        submitLeave("10003", "王五", "体检");

        // 王五 refuses the first request: it leaves his to-approve list and shows as not passed
        loginAs("10003", "王五");
        LetMeApproveListActivity list = open(LetMeApproveListActivity.class, "letMeApprove");
        waitFor(() -> list.rvMyApprove.getAdapter().getItemCount() == 2);
        list.rvMyApprove.measure(0, 0);
        list.rvMyApprove.layout(0, 0, 1000, 4000);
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
        LetMeApproveListActivity after = open(LetMeApproveListActivity.class, "letMeApprove");
        waitFor(() -> after.rvMyApprove.getAdapter().getItemCount() == 1);

        // 张三 cancels the pending one from his own list
        loginAs("10001", "张三");
        Thread.sleep(600);
        MyApproveListActivity mine = open(MyApproveListActivity.class, "myApply");
        clickLastRow(mine.rvMystartedApprove);
        ApproveOffWorkDetailActivity own = next(mine, ApproveOffWorkDetailActivity.class);
        waitFor(() -> own.tvCancel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, own.tvAgree.getVisibility());
        own.onClick(own.tvCancel);
        waitFor(() -> "已撤销".equals(own.tvStatus.getText().toString()));
        loginAs("10003", "王五");
        LetMeApproveListActivity none = open(LetMeApproveListActivity.class, "letMeApprove");
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, none.rvMyApprove.getAdapter().getItemCount());
    }
}
