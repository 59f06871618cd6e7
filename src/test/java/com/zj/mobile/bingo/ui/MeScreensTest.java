/*
 * Covers the me tab's screens against the StubServer: changing the password and bound mobile in
 * account safety, the about screen's update check, picking and cropping an avatar, the settings
 * cache size and clearing, and the local pictures list. Several tests change server records,
 * directly or through the app. User u1003's password hash and mobile are copied before any test
 * and put back after each one. The about test restores the version it edits in a finally block.
 * Pictures are small JPEG files written by picture() into the app's image folders.
 */
package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zj.mobile.bingo.bean.FileVideoPicInfo;
import com.zj.mobile.bingo.enterance.LoginActivity;
import com.zj.mobile.bingo.enterance.LoginActivityTest;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.ImageUtil;
import com.zj.mobile.bingo.util.ImageUtils;
import com.zj.mobile.chat.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.LoginActivityTest.await;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.signIn;
import static com.zj.mobile.bingo.ui.MeTabTest.meTab;
import static com.zj.mobile.bingo.ui.MeTabTest.next;
import static com.zj.mobile.bingo.ui.MeTabTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    /**
     * Set once in start() and shared by all tests.
     */
    static StubServer server;
    static JsonObject wangwu;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
        // A deep copy, because the store's records are edited in place (see the @After step), so a
        // plain reference would change with them.
        wangwu = server.store().find("users", "id", "u1003").deepCopy();
    }

    /** Two tests change wangwu's password (one his mobile too): each other test finds him as seeded. */
    @After
    public void wangwuAsSeeded() {
        JsonObject user = server.store().find("users", "id", "u1003");
        // Puts back the hash and mobile, the two fields the password and mobile tests change.
        user.add("pwd_hash", wangwu.get("pwd_hash"));
        user.add("mobile", wangwu.get("mobile"));
    }

    /**
     * Fills the old, new and confirm passwords and taps OK.
     */
    static void type(ModifyPwdActivity screen, String old, String pwd, String again) {
        ((EditText) screen.findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText(pwd);
        ((EditText) screen.findViewById(R.id.et_again_pwd)).setText(again);
        screen.findViewById(R.id.tv_ok).performClick();
    }

    /** Account safety (me tab); its password and mobile rows are hidden by the app, their taps open the screens. */
    static AccountSafeActivity accountSafety(String account) throws Exception {
        return open(meTab(account), R.id.rl_account_safe, AccountSafeActivity.class);
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordAndTheNextLoginTakesTheNewOne() throws Exception {
        AccountSafeActivity safety = accountSafety("wangwu");
        safety.findViewById(R.id.rl_modify_pwd).performClick();
        ModifyPwdActivity screen = next(safety, ModifyPwdActivity.class);
        type(screen, "Ww@12345", "Ww#54321", "Ww#54320");
        // A mismatch is caught without waiting, so the toast is already there.
        assertEquals("新密码与确认密码不相等", ShadowToast.getTextOfLatestToast());

        type(screen, "Wrong#123", "Ww#54321", "Ww#54321");
        // The refusal arrives asynchronously, and the screen stays open.
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        type(screen, "Ww@12345", "Ww#54321", "Ww#54321");
        await(screen::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        // The new password must work at a fresh login.
        LoginActivity login = LoginActivityTest.open();
        LoginActivityTest.type(login, "wangwu", "Ww#54321", "");
        // The one-slot array lets the lambda keep the intent it polled.
        Intent[] main = new Intent[1];
        await(() -> (main[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
    }

    @Test
    public void afterAMobileChangeTheStoredAccountChangesThePasswordAndSignsIn() throws Exception {
        AccountSafeActivity safety = accountSafety("wangwu");
        safety.findViewById(R.id.rl_modify_mobile).performClick();
        ModifyUserMobileActivity mobile = next(safety, ModifyUserMobileActivity.class);
        ((EditText) mobile.findViewById(R.id.et_new_mobile)).setText("15812340003");
        ((EditText) mobile.findViewById(R.id.et_old_pwd)).setText("Ww@12345");
        // This button submits the new mobile.
        mobile.findViewById(R.id.phonemeetinglist_meeting_button).performClick();
        await(mobile::isFinishing);

        safety.findViewById(R.id.rl_modify_pwd).performClick();
        ModifyPwdActivity screen = next(safety, ModifyPwdActivity.class);
        // Only the mobile changed, so the old password is still the current one.
        type(screen, "Ww@12345", "Ww#67890", "Ww#67890");
        await(screen::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        LoginActivity login = LoginActivityTest.open();
        String account = ((EditText) login.findViewById(R.id.et_account)).getText().toString();   // the account the app keeps
        // The login screen comes prefilled with the new mobile, and that is used as the account.
        assertEquals("15812340003", account);
        LoginActivityTest.type(login, account, "Ww#67890", "");
        Intent[] main = new Intent[1];
        await(() -> (main[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheNewestVersionAndOffersOnlyANewerOne() throws Exception {
        AboutActivity about = open(meTab("zhangsan"), R.id.rl_about, AboutActivity.class);
        TextView newVersion = about.findViewById(R.id.tv_new_version);
        // The screen shows the version the server lists for android.
        await(() -> "2.1.0".equals(newVersion.getText().toString()));

        about.findViewById(R.id.rl_go_update).performClick();
        // (not the main screen's offer after the login: the about screen's ends its lines with \n)
        await(() -> ShadowDialog.getLatestDialog() != null && "通讯录搜索更快\n修复若干问题\n".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dismiss();

        // the installed version (2.0.0) as the latest: nothing to offer
        JsonObject latest = server.store().find("versions", "os", "android");
        // The stored record is edited in place; finally puts 2.1.0 back so other tests still see
        // an update.
        latest.addProperty("version", "2.0.0");
        try {
            Thread.sleep(600);   // the row answers one tap in 500 ms
            about.findViewById(R.id.rl_go_update).performClick();
            await(() -> "版本暂无更新".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            latest.addProperty("version", "2.1.0");
        }
    }

    /**
     * Writes a blank 40×40 JPEG at quality 90, creating missing folders, and returns the file.
     */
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
        EditMyInfoActivity info = open(meTab("lisi"), R.id.rl_head, EditMyInfoActivity.class);
        File picked = picture(ImageUtil.imageDir + "picked.jpg");
        ArrayList<String> selected = new ArrayList<>();
        selected.add(picked.getPath());
        Intent pickerResult = new Intent().putStringArrayListExtra("select_result", selected);
        // Request code 111 carries the picked paths under select_result.
        info.onActivityResult(111, Activity.RESULT_OK, pickerResult);   // what the photo picker returns

        Intent crop = shadowOf(info).getNextStartedActivity();
        // The app answers the pick with a crop request.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop's output is made by writing a picture at the photo URI's path.
        picture(ImageUtils.getPhotoUri().getPath());
        // Request code 1002 is the crop's return; the app then uploads the picture.
        info.onActivityResult(1002, Activity.RESULT_OK, new Intent());   // what the crop returns
        await(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));
        String photo = server.store().find("users", "id", "u1002").get("photo").getAsString();
        // The server keeps the upload under an "upload/" path, and the app stores that same path
        // as the user's photo.
        assertTrue(photo.startsWith("upload/"));
        assertEquals(photo, AppPrefs.getMyPhoto());
    }

    @Test
    public void settingsShowTheCacheSizeAndClearTheCache() throws Exception {
        MainActivity main = meTab("zhangsan");
        File cached = picture(ImageUtil.imageDir + "cached.jpg");
        // a mailbox's drafts, where Realm keeps them (the Realm stand-in itself holds them in memory)
        File drafts = new File(main.getFilesDir(), "mailDraft" + AppPrefs.getAccount() + "@mail.example.realm");
        // An empty drafts file, used to check that clearing the cache leaves it.
        new FileOutputStream(drafts).close();
        SettingActivity settings = open(main, R.id.rl_set, SettingActivity.class);
        TextView size = settings.findViewById(R.id.rl_clear_cache_content);
        // The text starts with 正在 until the size is known. Each round sleeps 50 ms of real time
        // and runs 500 ms of main-looper time, for at most 100 rounds (5 s of sleeping).
        for (int i = 0; i < 100 && size.getText().toString().startsWith("正在"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(size.getText().toString().endsWith("MB"));

        settings.findViewById(R.id.rl_clear_cache).performClick();
        // Confirms the clear in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Same polling, until the size reads 0MB.
        for (int i = 0; i < 100 && !"0MB".equals(size.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        // Clearing deletes the cached image but keeps the drafts file.
        assertTrue(drafts.exists());
        assertEquals("2.0.0", AppPrefs.getAppVersion());   // kept: the upgrade checks send the installed version
    }

    @Test
    public void theBoundMobileChangesOnlyWithTheRightPassword() throws Exception {
        // The controller is kept so the main screen can be paused and resumed at the end.
        ActivityController<MainActivity> main = LoginActivityTest.mainScreen("zhaoliu");
        Thread.sleep(600);   // the rows answer one tap in 500 ms
        AccountSafeActivity safety = open(LoginActivityTest.tab(main.get(), 3), R.id.rl_account_safe, AccountSafeActivity.class);
        safety.findViewById(R.id.rl_modify_mobile).performClick();
        ModifyUserMobileActivity screen = next(safety, ModifyUserMobileActivity.class);
        EditText mobile = screen.findViewById(R.id.et_new_mobile);
        EditText password = screen.findViewById(R.id.et_old_pwd);
        mobile.setText("12345");
        password.setText("Zl@12345");
        screen.findViewById(R.id.phonemeetinglist_meeting_button).performClick();
        // A five-digit number is refused without waiting, so the toast is checked at once.
        assertEquals("请输正确的手机号码", ShadowToast.getTextOfLatestToast());

        Thread.sleep(2100);   // the button answers once in 2 s
        mobile.setText("13912345678");
        password.setText("Zl@00000");
        screen.findViewById(R.id.phonemeetinglist_meeting_button).performClick();
        // A wrong password makes the change fail.
        await(() -> "手机号码修改失败".equals(ShadowToast.getTextOfLatestToast()));

        Thread.sleep(2100);   // sunqi's mobile, his account too: refused
        // The last toast already has the failure text, so it is cleared; otherwise await would
        // pass on the old one.
        ShadowToast.reset();
        mobile.setText("13712340005");
        password.setText("Zl@12345");
        screen.findViewById(R.id.phonemeetinglist_meeting_button).performClick();
        await(() -> "手机号码修改失败".equals(ShadowToast.getTextOfLatestToast()));
        // The refused number leaves user u1004's mobile as it was.
        assertEquals("18612340004", server.store().find("users", "id", "u1004").get("mobile").getAsString());

        Thread.sleep(2100);
        mobile.setText("13912345678");
        // The right password is still in its field from the previous try.
        screen.findViewById(R.id.phonemeetinglist_meeting_button).performClick();
        await(() -> "手机号码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13912345678", server.store().find("users", "id", "u1004").get("mobile").getAsString());
        // account safety and, back on the main screen, the me tab show the new number
        await(screen::isFinishing);
        // The finished screen's result code is delivered to account safety as its activity result,
        // which makes it show the new number.
        shadowOf(safety).receiveResult(new Intent(safety, ModifyUserMobileActivity.class), shadowOf(screen).getResultCode(), null);
        assertEquals("13912345678", ((TextView) safety.findViewById(R.id.bingMobileTextView)).getText().toString());
        // Pausing and resuming the main screen makes the me tab show the new number.
        main.pause().resume();
        assertEquals("13912345678", ((TextView) main.get().getCurrentFragment().getView().findViewById(R.id.tv_mobile)).getText().toString());
    }

    /** The local pictures list (VideoPicListActivity: nothing opens it; started by its intent). */
    @Test
    public void localPicturesAreListedFromThePhotoFolder() throws Exception {
        signIn("sunqi");
        picture(ImageUtil.photoDir + "a.jpg");
        picture(ImageUtil.photoDir + "b.jpg");
        // With showType 1, the list shows the pictures of the photo folder.
        Intent pictures = new Intent(RuntimeEnvironment.getApplication(), VideoPicListActivity.class).putExtra("showType", 1);
        VideoPicListActivity list = Robolectric.buildActivity(VideoPicListActivity.class, pictures).setup().get();
        RecyclerView grid = list.findViewById(R.id.rv_show);
        // Both written pictures must be listed.
        await(() -> grid.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aPhotoTakenUprightIsListedUprightInItsOwnProportions() throws Exception {
        signIn("sunqi");
        picture(ImageUtil.photoDir + "a.jpg");
        String upright = ImageUtil.photoDir + "b.jpg";
        try (FileOutputStream out = new FileOutputStream(upright)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(upright);   // stored sideways, marked to be turned a quarter
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Intent pictures = new Intent(RuntimeEnvironment.getApplication(), VideoPicListActivity.class).putExtra("showType", 1);
        RecyclerView grid = Robolectric.buildActivity(VideoPicListActivity.class, pictures).setup().get().findViewById(R.id.rv_show);
        await(() -> grid.getAdapter().getItemCount() == 2);
        // The adapter is cast to read its items, and the entry for b.jpg is picked out.
        FileVideoPicInfo photo = ((com.github.library.BaseRecyclerAdapter<FileVideoPicInfo>) grid.getAdapter()).getData()
                .stream().filter(listed -> listed.getFilePath().endsWith("b.jpg")).findFirst().get();
        // The 40×20 file turned a quarter is 20×40. Listed at 200×400, it is upright and keeps its
        // 1:2 proportions at ten times the size.
        assertEquals(200, photo.getBitmap().getWidth());
        assertEquals(400, photo.getBitmap().getHeight());
    }
}
