/*
 * Exercises the compose screen end to end under Robolectric: sending with an attachment, refusing
 * bad recipients, saving and reopening a draft, and forwarding a mail with its attachment. Mail is
 * written through the screen's fields and buttons. The outcome is then looked up by account,
 * folder number and subject through MailTests.mail, which returns the stored mail as a JsonObject
 * or null. Sending and saving finish asynchronously, so each outcome is awaited before the
 * screen's closing and its toast are checked.
 */
package com.zj.mobile.email;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zj.mobile.chat.R;
import com.zj.mobile.email.activity.WriteMailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Writing and sending a mail from the inbox's write button.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteMailActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void appLogin() throws Exception {
        MailTests.bound();
    }

    @Test
    public void mailWithAnAttachmentReachesTheRecipientAndIsFiledInSent() throws Exception {
        Activity screen = MailTests.compose();
        ((EditText) screen.findViewById(R.id.et_address)).setText("lisi@corp.example");
        ((EditText) screen.findViewById(R.id.et_theme)).setText("季度总结");
        ((EditText) screen.findViewById(R.id.et_new_content)).setText("请查收附件");
        // The attachment is a real file in the app's cache directory, so the compose screen can
        // read it from the file Uri handed back to it.
        File report = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.txt");
        Files.write(report.toPath(), "第三季度总结".getBytes(StandardCharsets.UTF_8));
        MailTests.click(screen.findViewById(R.id.iv_add_attachment));
        // Tapping the attach icon starts a picker. The test answers that started activity with
        // RESULT_OK and the file's Uri, as if the user had picked the file.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(report)));

        MailTests.click(screen.findViewById(R.id.iv_button));
        // The recipient's folder 1 is awaited because the send finishes asynchronously.
        MailTests.await("the mail in lisi's inbox", () -> MailTests.mail("lisi@corp.example", 1, "季度总结") != null);
        JsonObject delivered = MailTests.mail("lisi@corp.example", 1, "季度总结");
        assertTrue(delivered.get("content").getAsString().contains("请查收附件"));
        assertEquals("zhangsan@corp.example", delivered.get("from").getAsString());
        JsonArray attachments = delivered.getAsJsonArray("attachments");
        assertEquals(1, attachments.size());
        assertEquals("report.txt", attachments.get(0).getAsJsonObject().get("fileName").getAsString());
        // The sender's folder 3 must also hold a copy with the same subject.
        assertNotNull(MailTests.mail("zhangsan@corp.example", 3, "季度总结"));
        MailTests.await("the screen closing", screen::isFinishing);
        assertEquals("发送邮件成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badOrMissingRecipientIsRefusedBeforeAnythingIsSent() throws Exception {
        Activity screen = MailTests.compose();
        ((EditText) screen.findViewById(R.id.et_theme)).setText("无收件人");
        MailTests.click(screen.findViewById(R.id.iv_button));
        assertEquals("收件人不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_address)).setText("lisi-at-corp");
        MailTests.click(screen.findViewById(R.id.iv_button));
        assertEquals("收件人邮件地址格式不正确", ShadowToast.getTextOfLatestToast());
        // The pause gives any send that had started time to complete, so an absent copy in the
        // sender's folder 3 shows that nothing went out.
        Thread.sleep(300);
        assertTrue(MailTests.mail("zhangsan@corp.example", 3, "无收件人") == null);
    }

    /**
     * Walks the view tree depth first and returns the first TextView whose text equals text
     * exactly. It returns null when no view in the tree matches.
     */
    static android.view.View withText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void leavingWithChangesSavesADraftWhichReopensForEditing() throws Exception {
        Activity screen = MailTests.compose();
        ((EditText) screen.findViewById(R.id.et_address)).setText("wangwu@corp.example");
        ((EditText) screen.findViewById(R.id.et_theme)).setText("草稿一则");
        ((EditText) screen.findViewById(R.id.et_new_content)).setText("未写完");
        MailTests.click(screen.findViewById(R.id.iv_back));
        // The save choice is found by its text anywhere in the screen's window, since the test has
        // no id for it.
        android.view.View save = withText(screen.getWindow().getDecorView(), "保存为草稿");
        assertNotNull(save);
        MailTests.click(save);
        // The draft is filed in the sender's folder 2, and the later check on the recipient's
        // folder 1 shows that nothing was delivered.
        MailTests.await("the draft", () -> MailTests.mail("zhangsan@corp.example", 2, "草稿一则") != null);
        MailTests.await("the screen closing", screen::isFinishing);
        assertEquals("保存草稿成功", ShadowToast.getTextOfLatestToast());
        assertTrue(MailTests.mail("wangwu@corp.example", 1, "草稿一则") == null);

        Activity inbox = MailTests.openInbox();
        // the unread count comes with the server's answer (the list may show the kept mails before)
        MailTests.await("the inbox from the server", () -> inbox.findViewById(R.id.tv_title_noread).getVisibility()
                == android.view.View.VISIBLE);
        android.widget.ExpandableListView folders = inbox.findViewById(R.id.email_folder_list);
        folders.performItemClick(null, 3, 2); // 草稿箱
        // The draft list is awaited through InBoxActivityTest.subjects, and then its row is tapped
        // to reopen the draft.
        MailTests.await("the drafts", () -> InBoxActivityTest.subjects(inbox).toString(), s -> s.equals("[草稿一则]"));
        MailTests.click(inbox.findViewById(R.id.inbox_listview).findViewById(R.id.layout));
        // The draft reopens through startActivityForResult with the extra "from" set to
        // "restoreDraft". Replaying that intent shows that the saved fields come back; they load
        // asynchronously.
        Intent edit = shadowOf(inbox).getNextStartedActivityForResult().intent;
        assertEquals("restoreDraft", edit.getStringExtra("from"));
        Activity again = Robolectric.buildActivity(WriteMailActivity.class, edit).setup().get();
        EditText subject = again.findViewById(R.id.et_theme);
        MailTests.await("the draft's fields", () -> subject.getText().toString(), s -> s.equals("草稿一则"));
        assertTrue(((EditText) again.findViewById(R.id.et_address)).getText().toString().contains("wangwu@corp.example"));
    }

    @Test
    public void forwardedMailCarriesTheOriginalsAttachment() throws Exception {
        Activity detail = MailTests.firstMail();
        android.widget.TextView subject = detail.findViewById(R.id.tv_mail_theme);
        MailTests.await("the mail", () -> subject.getText().toString(), s -> s.equals("周例会纪要"));
        MailTests.await("its attachment list", () -> {
            try {
                // Reads the detail screen's private attachmentsJson field by reflection. The test
                // waits for it to become non-null so that it never forwards before the attachment
                // list has loaded.
                java.lang.reflect.Field f = detail.getClass().getDeclaredField("attachmentsJson");
                f.setAccessible(true);
                return f.get(detail) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        MailTests.click(detail.findViewById(R.id.item_more_forward));
        Intent forward = shadowOf(detail).getNextStartedActivity();
        assertEquals("forward", forward.getStringExtra("from"));
        Activity screen = Robolectric.buildActivity(WriteMailActivity.class, forward).setup().visible().get();
        EditText theme = screen.findViewById(R.id.et_theme);
        // The forwarded subject only contains the original subject, so the test matches it by
        // containment.
        MailTests.await("the forwarded subject", () -> theme.getText().toString(), s -> s.toString().contains("周例会纪要"));
        ((EditText) screen.findViewById(R.id.et_address)).setText("wangwu@corp.example");
        MailTests.click(screen.findViewById(R.id.iv_button));
        // The subject is read back after the send and used verbatim to find the delivered mail,
        // whatever the screen added to it.
        String title = theme.getText().toString();
        MailTests.await("the mail in wangwu's inbox", () -> MailTests.mail("wangwu@corp.example", 1, title) != null);
        MailTests.await("the screen closing", screen::isFinishing);
        JsonArray attachments = MailTests.mail("wangwu@corp.example", 1, title).getAsJsonArray("attachments");
        assertEquals(1, attachments.size());
        // The single forwarded attachment keeps the original's file name.
        assertEquals("minutes.txt", attachments.get(0).getAsJsonObject().get("fileName").getAsString());
    }
}
