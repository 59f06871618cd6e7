package com.zj.mobile.bingo.ui;

import android.content.Intent;

import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import static com.zj.mobile.bingo.ui.ApprovalFlowTest.childWithText;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.loginAs;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.next;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.picked;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.waitFor;
import static org.junit.Assert.assertEquals;

/** Work logs: a daily log sent by one user is read and commented on by its receiver. */
@RunWith(RobolectricTestRunner.class)
public class LogFlowTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void aDailyLogReachesItsReceiverWhoComments() throws Exception {
        Thread.sleep(600);
        loginAs("10001", "张三");
        ApproveActivity hub = Robolectric.buildActivity(ApproveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApproveActivity.class).putExtra("type", "log")).setup().get();
        childWithText(hub.gvApproveTypr, "日报").performClick();
        CommonLogActivity form = next(hub, CommonLogActivity.class);
        java.lang.reflect.Field fields = CommonLogActivity.class.getDeclaredField("approvalContents");
        fields.setAccessible(true);
        waitFor(() -> fields.get(form) != null); // the form's fields (addDaily) arrived
        form.etLogContent.setText("完成审批模块联调");
        AppState.contactList.add(picked("10002", "李四")); // what the contact picker leaves
        form.onClick(form.findViewById(R.id.tv_submit));
        waitFor(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        loginAs("10002", "李四");
        MyApproveListActivity list = Robolectric.buildActivity(MyApproveListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyApproveListActivity.class).putExtra("jump_type", "logReceive")).setup().get();
        waitFor(() -> list.rvMystartedApprove.getAdapter().getItemCount() > 0);
        list.rvMystartedApprove.measure(0, 0);
        list.rvMystartedApprove.layout(0, 0, 1000, 2000);
        list.rvMystartedApprove.getChildAt(list.rvMystartedApprove.getAdapter().getItemCount() - 1).performClick();

        LogDetailActivity detail = next(list, LogDetailActivity.class);
        waitFor(() -> "完成审批模块联调".equals(detail.tvLogContent.getText().toString()));
        detail.etComment.setText("收到");
        detail.onClick(detail.tvSubmitComment);
        waitFor(() -> detail.lvComment.getAdapter() != null && detail.lvComment.getAdapter().getCount() == 1);
    }
}
