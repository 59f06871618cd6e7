package com.zj.mobile.bingo.ui;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import static com.zj.mobile.bingo.ui.ContactCardTest.signedInAs;
import static com.zj.mobile.bingo.ui.ContactCardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    static void type(ModifyPwdActivity screen, String old, String pwd, String again) {
        ((EditText) screen.findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText(pwd);
        ((EditText) screen.findViewById(R.id.et_again_pwd)).setText(again);
        screen.findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordAndMatchingNewOnes() throws Exception {
        signedInAs("10003", "wangwu", "王五");
        ModifyPwdActivity screen = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        type(screen, "ww123456", "new12345", "new54321");
        assertEquals("新密码与确认密码不相等", ShadowToast.getTextOfLatestToast());

        type(screen, "wrong000", "new12345", "new12345");
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        type(screen, "ww123456", "new12345", "new12345");
        waitFor(screen::isFinishing);
        JsonObject user = server.store().find("users", "account", "wangwu");
        assertEquals("new12345", user.get("password").getAsString());
        user.addProperty("password", "ww123456");
    }

    @Test
    public void aboutShowsTheNewestVersionAndOffersTheUpdate() throws Exception {
        signedInAs("10001", "zhangsan", "张三");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView newVersion = about.findViewById(R.id.tv_new_version);
        waitFor(() -> "1.1".equals(newVersion.getText().toString()));

        about.findViewById(R.id.rl_go_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("通讯录搜索更快\n修复已知问题\n", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void feedbackIsSentAndKeptByTheServer() throws Exception {
        signedInAs("10002", "lisi", "李四");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        feedback.findViewById(R.id.iv_right).performClick();
        assertEquals("请输入您要反馈的问题", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_write)).setText("通讯录打不开");
        feedback.findViewById(R.id.iv_right).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.store().find("feedbacks", "content", "通讯录打不开") != null);
    }
}
