package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zj.mobile.bingo.util.ImageUtil;
import com.zj.mobile.bingo.util.ImageUtils;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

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

import stub.server.StubServer;

import static com.zj.mobile.bingo.ui.ContactCardTest.signedInAs;
import static com.zj.mobile.bingo.ui.ContactCardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        waitFor(() -> "2.1.0".equals(newVersion.getText().toString()));

        about.findViewById(R.id.rl_go_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("通讯录搜索更快\n修复若干问题\n", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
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

    static File picture(String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void aPickedPictureIsCroppedAndUploadedAsTheAvatar() throws Exception {
        signedInAs("10002", "lisi", "李四");
        EditMyInfoActivity info = Robolectric.buildActivity(EditMyInfoActivity.class).setup().get();
        File picked = picture(ImageUtil.imageDir + "picked.jpg");
        ArrayList<String> selected = new ArrayList<>();
        selected.add(picked.getPath());
        Intent pickerResult = new Intent().putStringArrayListExtra("select_result", selected);
        info.onActivityResult(111, Activity.RESULT_OK, pickerResult);   // what the photo picker returns

        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        picture(ImageUtils.getPhotoUri().getPath());
        info.onActivityResult(1002, Activity.RESULT_OK, new Intent());
        waitFor(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));
        String photo = server.store().find("staff", "id", "10002").get("photo").getAsString();
        assertTrue(photo.startsWith("upload/"));
        assertEquals(photo, AppPrefs.getMyPhoto());
    }

    @Test
    public void settingsShowTheCacheSizeAndClearTheCache() throws Exception {
        signedInAs("10001", "zhangsan", "张三");
        File cached = picture(ImageUtil.imageDir + "cached.jpg");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.rl_clear_cache_content);
        for (int i = 0; i < 100 && size.getText().toString().startsWith("正在"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(size.getText().toString().endsWith("MB"));

        settings.findViewById(R.id.rl_clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        for (int i = 0; i < 100 && !"0MB".equals(size.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }

    @Test
    public void theBoundMobileChangesOnlyWithTheRightPassword() throws Exception {
        signedInAs("10003", "wangwu", "王五");
        ModifyUserMobileActivity screen = Robolectric.buildActivity(ModifyUserMobileActivity.class).setup().get();
        EditText mobile = screen.findViewById(R.id.et_new_mobile);
        EditText password = screen.findViewById(R.id.et_old_pwd);
        mobile.setText("12345");
        password.setText("ww123456");
        screen.findViewById(R.id.phonemeetinglist_meeting_button).performClick();
        assertEquals("请输正确的手机号码", ShadowToast.getTextOfLatestToast());

        Thread.sleep(2100);   // the button answers once in 2 s
        mobile.setText("13912345678");
        password.setText("ww000000");
        screen.findViewById(R.id.phonemeetinglist_meeting_button).performClick();
        waitFor(() -> "手机号码修改失败".equals(ShadowToast.getTextOfLatestToast()));

        Thread.sleep(2100);
        password.setText("ww123456");
        screen.findViewById(R.id.phonemeetinglist_meeting_button).performClick();
        waitFor(() -> "手机号码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13912345678", server.store().find("staff", "id", "10003").get("mobile").getAsString());
    }

    @Test
    public void localPicturesAreListedFromThePhotoFolder() throws Exception {
        signedInAs("10001", "zhangsan", "张三");
        picture(ImageUtil.photoDir + "a.jpg");
        picture(ImageUtil.photoDir + "b.jpg");
        Intent pictures = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), VideoPicListActivity.class).putExtra("showType", 1);
        VideoPicListActivity list = Robolectric.buildActivity(VideoPicListActivity.class, pictures).setup().get();
        RecyclerView grid = list.findViewById(R.id.rv_show);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
    }
}
