/*
 * Robolectric tests that sign in through the LoginActivityTest helpers, switch the main screen to
 * tab index 3, tap that tab's rows and check which activity each tap starts. Further tests cover
 * file management, feedback pictures and signature editing. The helpers chain as meTab, then open,
 * then next: each returns the screen the previous tap started, so a test can walk several screens
 * deep. The tests share the statically held StubServer, the files under ImageUtil.attachmentDir
 * that emptyDownloads resets, and BitmapLoader.pendingItems.
 */
package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.im.RKCloudChatMsgActivity;
import com.zj.mobile.bingo.util.BitmapLoader;
import com.zj.mobile.bingo.util.ImageUtil;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.LoginActivityTest.await;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.signIn;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.tab;
import static com.zj.mobile.bingo.ui.MeScreensTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab's sub-screens as the tab opens them after a login. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * Held statically so a test can query the server's store after the app has posted to it, as
     * the feedback upload test does.
     */
    static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        // Started once for the class, so every test talks to the same server and the same store.
        server = StubServer.start();
    }

    /** Opens the class the screen started last, the way Android would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        // The shadow hands over, and removes from its queue, the intent the screen started most
        // recently. When nothing was started the intent is null and the test stops on the next
        // line.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Thread.sleep(600);   // the rows answer one tap in 500 ms
        // The activity is built from that same intent, so the extras the caller put in reach it,
        // and setup takes it through its start-up lifecycle.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The me tab of the main screen the login opens. */
    static MainActivity meTab(String account) throws Exception {
        // signIn returns the main screen, and tab then moves it to position 3.
        MainActivity main = tab(signIn(account), 3);
        Thread.sleep(600);   // the rows answer one tap in 500 ms
        return main;
    }

    /** A row of the me tab tapped: the screen it opens. */
    static <T extends Activity> T open(MainActivity main, int row, Class<T> screen) throws Exception {
        // The rows live in the current fragment's view, so row is looked up there by its id and
        // not in the activity's own layout.
        main.getCurrentFragment().getView().findViewById(row).performClick();
        return next(main, screen);
    }

    /** Help and feedback (me tab) → 意见反馈. */
    static FeedBackActivity feedback(String account) throws Exception {
        // The feedback screen is only reached through the help screen, so both taps are made here.
        HelpAndFeedbackActivity help = open(meTab(account), R.id.rl_help, HelpAndFeedbackActivity.class);
        help.findViewById(R.id.rl_feedback).performClick();
        return next(help, FeedBackActivity.class);
    }

    @Test
    public void theMeTabOpensEachOfItsScreens() throws Exception {
        MainActivity main = meTab("zhangsan");
        View me = main.getCurrentFragment().getView();

        // The head row leads to the profile editor. Inside it, the head row opens a choice dialog
        // instead of a new screen.
        me.findViewById(R.id.rl_head).performClick();
        EditMyInfoActivity info = next(main, EditMyInfoActivity.class);
        info.findViewById(R.id.rl_head).performClick();
        // Runs the work posted to the main looper so the dialog is shown before its option is
        // looked up in the window's decor view.
        shadowOf(Looper.getMainLooper()).idle();
        info.getWindow().getDecorView().findViewById(102).performClick();   // "从相册中选取"
        // Only the request to open the picker is checked; the picker itself is not built.
        assertEquals(PhotoPickerActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        me.findViewById(R.id.rl_account_safe).performClick();
        next(main, AccountSafeActivity.class);
        me.findViewById(R.id.rl_about).performClick();
        AboutActivity about = next(main, AboutActivity.class);
        about.findViewById(R.id.rl_go_qrcode).performClick();
        QRCodeNewActivity qr = next(about, QRCodeNewActivity.class);
        qr.findViewById(R.id.iv_back).performClick();
        // isFinishing is true once the back icon has called finish on the screen.
        assertTrue(qr.isFinishing());
        about.findViewById(R.id.rl_install_help).performClick();
        // The install help passes its page as a "url" extra built from AppConfig.serviceUrl.
        String guide = shadowOf(about).getNextStartedActivity().getStringExtra("url");
        assertEquals(AppConfig.serviceUrl + "pages/guide.html", guide);
        // Fetching that address from the server proves the page exists and is the guide, not just
        // that the string is well formed.
        try (java.io.InputStream page = new java.net.URL(guide).openStream()) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("安装引导说明"));
        }
        // The tap on the install help went through no next call, so the pause the rows need is
        // taken here.
        Thread.sleep(600);
        me.findViewById(R.id.rl_help).performClick();
        HelpAndFeedbackActivity help = next(main, HelpAndFeedbackActivity.class);
        assertEquals("帮助与反馈", ((TextView) help.findViewById(R.id.tv_title)).getText().toString());
        help.findViewById(R.id.rl_show_guide).performClick();
        SafeNumGuideActivity helpGuide = next(help, SafeNumGuideActivity.class);
        helpGuide.findViewById(R.id.iv_enter).performClick();
        assertTrue(helpGuide.isFinishing());   // the help guide only closes, the app's first-run guide goes on to login
        help.findViewById(R.id.rl_feedback).performClick();
        next(help, FeedBackActivity.class);
        // Back on the help screen closes it, as back on the QR screen did.
        help.findViewById(R.id.iv_back).performClick();
        assertTrue(help.isFinishing());
        me.findViewById(R.id.rl_set).performClick();
        next(main, SettingActivity.class);
        me.findViewById(R.id.rl_file_manage).performClick();
        next(main, FileManageActivity.class);
        // The avatar image is a separate target from the head row and opens the image viewer.
        me.findViewById(R.id.iv_head).performClick();
        next(main, ImgScaleActivity.class);
    }

    /**
     * Polls up to 200 times. Each round sleeps 50 ms and advances the main looper by 100 ms, so a
     * slow list gets about 10 s of real time. The loop exits as soon as the value matches; for
     * example, a list that reaches 3 items on the fourth check ends after three rounds. The final
     * assert reports the last value seen.
     */
    static void count(int expected, java.util.function.IntSupplier actual) throws Exception {
        for (int i = 0; i < 200 && actual.getAsInt() != expected; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals(expected, actual.getAsInt());
    }

    static File emptyDownloads() {
        // mkdirs makes sure the directory exists before listFiles is called on a fresh run. Every
        // entry is then deleted, so counts start from only the files the test creates.
        File dir = new File(ImageUtil.attachmentDir);
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        return dir;
    }

    static RecyclerView list(FileManageActivity files, int tab) {
        // tab is used as an index into the fragment manager's list, so 0 is the all-files page and
        // 1 the documents page as these tests use them.
        List<Fragment> pages = files.getSupportFragmentManager().getFragments();
        return pages.get(tab).getView().findViewById(R.id.rv_down_file);
    }

    @Test
    public void downloadedFilesAreListedByKindAndDeletedFromTheirMenu() throws Exception {
        MainActivity main = meTab("zhangsan");
        File dir = emptyDownloads();
        // Three kinds are created: a PDF, a JPEG written by the picture helper and a ZIP. The
        // all-files page should list 3 and the documents page 1.
        File report = new File(dir, "report.pdf");
        report.createNewFile();
        picture(ImageUtil.attachmentDir + "photo.jpg");
        new File(dir, "data.zip").createNewFile();

        FileManageActivity files = open(main, R.id.rl_file_manage, FileManageActivity.class);
        count(3, () -> list(files, 0).getAdapter().getItemCount());

        ((TabLayout) files.findViewById(R.id.tab_file)).getTabAt(1).select();   // 文档
        count(1, () -> list(files, 1).getAdapter().getItemCount());
        RecyclerView docs = list(files, 1);
        // Measuring and laying out the list makes it create its row views. Without this,
        // getChildAt(0) has no row to tap.
        docs.measure(0, 0);
        docs.layout(0, 0, 480, 800);
        docs.getChildAt(0).findViewById(R.id.tv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        files.getWindow().getDecorView().findViewById(102).performClick();   // "删除"
        count(0, () -> list(files, 1).getAdapter().getItemCount());
        // Deleting from the menu removes the file from disk, not only the row from the list.
        assertFalse(report.exists());
    }

    @Test
    public void editModeDeletesTheTickedFilesOnly() throws Exception {
        MainActivity main = meTab("lisi");
        File dir = emptyDownloads();
        // Three files, one per name. Only b.doc is to survive the edit-mode delete.
        for (String name : new String[]{"a.txt", "b.doc", "c.zip"}) {
            new File(dir, name).createNewFile();
        }
        FileManageActivity files = open(main, R.id.rl_file_manage, FileManageActivity.class);
        count(3, () -> list(files, 0).getAdapter().getItemCount());
        TextView edit = files.findViewById(R.id.tv_right);
        // The activity's click handler is called directly with the edit view, which switches the
        // pages into edit mode.
        files.onClick(edit);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView all = list(files, 0);
        all.measure(0, 0);
        all.layout(0, 0, 480, 800);
        // Every visible row whose name does not start with "b" is ticked, that is a.txt and c.zip,
        // so the title should count 2.
        for (int i = 0; i < all.getChildCount(); i++) {
            View row = all.getChildAt(i);
            if (!((TextView) row.findViewById(R.id.tv_file_name)).getText().toString().startsWith("b")) {
                row.findViewById(R.id.check_box).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已选择2个文件", ((TextView) files.findViewById(R.id.tv_title)).getText().toString());

        // The delete bar belongs to the all-files fragment's view, not the activity layout.
        files.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tv_del).performClick();
        count(1, () -> list(files, 0).getAdapter().getItemCount());
        assertTrue(new File(dir, "b.doc").exists());
        assertFalse(new File(dir, "a.txt").exists());
        // After the delete, edit mode ends: the button text and the title return to their normal
        // values.
        assertEquals("编辑", edit.getText().toString());
        assertEquals("文件下载管理", ((TextView) files.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void feedbackKeepsAtMostFivePictures() throws Exception {
        FeedBackActivity feedback = feedback("wangwu");
        // Six camera results, each with request code 1 and a 30×30 bitmap in "data", are delivered
        // straight to the screen.
        for (int i = 0; i < 6; i++) {
            Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
            feedback.onActivityResult(1, Activity.RESULT_OK, shot);
        }
        // One more than the limit was sent, and the shared pending list holds 5.
        assertEquals(5, BitmapLoader.pendingItems.size());
        assertEquals(5, ((GridView) feedback.findViewById(R.id.gv_imgs)).getAdapter().getCount());   // no "add" cell left
    }

    /**
     * Feedback: an empty text is refused; pictures picked from the album are pending, the gallery
     * (GalleryActivity: nothing opens it; started by its intent) swipes through them, and the
     * feedback uploads them first.
     */
    @Test
    public void feedbackUploadsThePicturesPickedFromTheAlbumFirst() throws Exception {
        FeedBackActivity feedback = feedback("lisi");
        // Sending with no text is refused with a toast before anything is uploaded.
        feedback.findViewById(R.id.iv_right).performClick();
        assertEquals("请输入您要反馈的问题", ShadowToast.getTextOfLatestToast());
        GridView grid = feedback.findViewById(R.id.gv_imgs);
        grid.performItemClick(null, 0, 0);   // the "add" cell
        shadowOf(Looper.getMainLooper()).idle();
        feedback.getWindow().getDecorView().findViewById(102).performClick();   // "从相册中选取"
        Intent picker = shadowOf(feedback).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        java.util.ArrayList<String> picked = new java.util.ArrayList<>();
        // The picture helper writes image files under ImageUtil.imageDir. Their paths are handed
        // back as the picker's "select_result" list.
        picked.add(picture(ImageUtil.imageDir + "album1.jpg").getPath());
        picked.add(picture(ImageUtil.imageDir + "album2.jpg").getPath());
        // receiveResult delivers the result to the screen's onActivityResult for the request that
        // started the picker.
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        assertEquals(3, grid.getAdapter().getCount());   // two pictures and the "add" cell

        // The gallery is built directly: position is passed as the string "1" and ID as the int 1.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("position", "1").putExtra("ID", 1);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
        // "2/2" shows the second of the two pending pictures, so position "1" is zero-based.
        assertEquals("2/2", ((TextView) gallery.findViewById(R.id.tv_count)).getText().toString());
        // The send button both returns the two paths with RESULT_OK and starts the chat message
        // screen.
        gallery.findViewById(R.id.send_button).performClick();
        ShadowActivity shadow = shadowOf(gallery);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(2, shadow.getResultIntent().getStringArrayListExtra("select_result").size());
        assertEquals(RKCloudChatMsgActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        ((EditText) feedback.findViewById(R.id.et_write)).setText("截图里的按钮点不动");
        feedback.findViewById(R.id.iv_right).performClick();
        // The upload is asynchronous, so the test waits until the server's feedbacks store holds a
        // row with this content.
        await(() -> server.store().find("feedbacks", "content", "截图里的按钮点不动") != null);
        String urls = server.store().find("feedbacks", "content", "截图里的按钮点不动").get("image_url").getAsString();
        // The pattern expects exactly two uploaded names, each "upload/", 16 hex digits and
        // ".jpg#", for example "upload/0123456789abcdef.jpg#upload/fedcba9876543210.jpg#".
        assertTrue(urls, urls.matches("(upload/[0-9a-f]{16}\\.jpg#){2}"));
    }

    @Test
    public void theConfirmedSignatureGoesBackToTheCaller() throws Exception {
        // Signing in first puts the app into a logged-in state; the signature screen is then built
        // on its own from an intent.
        signIn("zhaoliu");
        // The current signature is passed in the "string" extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EditSignatureActivity.class).putExtra("string", "旧签名");
        EditSignatureActivity screen = Robolectric.buildActivity(EditSignatureActivity.class, open).setup().get();
        EditText input = screen.findViewById(R.id.et_signature);
        input.setText("今天也要加油");
        // The six characters typed leave 24, so the counter's limit works out to 30 characters.
        assertEquals("剩余24个字", ((TextView) screen.findViewById(R.id.tv_text)).getText().toString());
        Thread.sleep(600);   // the button answers one tap in 500 ms
        screen.findViewById(R.id.tv_ok).performClick();
        // The screen answers with EditMyInfoActivity's signature result code and returns the new
        // text as "signature".
        assertEquals(EditMyInfoActivity.signatureResultCode, shadowOf(screen).getResultCode());
        assertEquals("今天也要加油", shadowOf(screen).getResultIntent().getStringExtra("signature"));
    }
}
