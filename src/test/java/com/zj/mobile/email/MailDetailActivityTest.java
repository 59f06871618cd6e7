/*
 * Robolectric tests of the mail detail screen, run against a stub mail server that starts once per
 * class. Before each test, zhangsan is logged in and his mailbox bound. Each test opens the
 * inbox's newest mail through the shared helpers and waits for its subject before acting. The
 * checks cover what the screen shows and that its actions reach the server's stored mail: the read
 * and star flags, the folder, the attachment's download to external storage, and the reply intent.
 */
package com.zj.mobile.email;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.mobile.chat.R;
import com.zj.mobile.email.activity.WriteMailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading a mail opened from the inbox list.
 */
@RunWith(RobolectricTestRunner.class)
public class MailDetailActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once per class, so the tests share one server process and one store.
        StubServer.start();
    }

    @Before
    public void appLogin() throws Exception {
        // Runs before each test: it reseeds the server's accounts, mails and files and clears the
        // phone's mail databases, so one test's flag changes never reach the next.
        MailTests.bound();
    }

    @Test
    public void mailShowsHeaderBodyAndAttachmentWhichDownloads() throws Exception {
        Activity screen = MailTests.firstMail();
        TextView subject = screen.findViewById(R.id.tv_mail_theme);
        // The subject only appears once the detail is fetched. await idles the main looper every
        // 50 ms for at most 200 rounds, about ten seconds, before failing with the last value
        // seen.
        MailTests.await("the mail", () -> subject.getText().toString(), s -> s.equals("周例会纪要"));
        assertEquals("李四", ((TextView) screen.findViewById(R.id.tv_from_name)).getText().toString());
        android.webkit.WebView body = screen.findViewById(R.id.mail_content);
        // the body is loaded into the page after the header is shown
        MailTests.await("the body", () -> shadowOf(body).getLastLoadData() != null
                && shadowOf(body).getLastLoadData().data.contains("本周例会纪要见附件。"));
        ListView attachments = screen.findViewById(R.id.listview_attr);
        // This mail is expected to list exactly one attachment row.
        assertEquals(1, attachments.getAdapter().getCount());
        assertEquals(0, MailTests.mail("m1001").get("read").getAsInt()); // opened: read on the server

        File file = new File(Environment.getExternalStorageDirectory(), "thinkmail/minutes.txt");
        // Deleting any earlier copy first means the exists() wait below can only pass on a fresh
        // download.
        file.delete();
        // getView builds a row view to pass as the clicked view; the click is what starts the
        // download.
        attachments.performItemClick(attachments.getAdapter().getView(0, null, attachments), 0, 0);
        MailTests.await("the download", file::exists);
        // The saved bytes are decoded as UTF-8 and compared in full, trailing newline included.
        assertEquals("会议纪要：第三季度工作安排见正文。\n",
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void markUnreadStarAndDeleteChangeTheMailOnTheServer() throws Exception {
        Activity screen = MailTests.firstMail();
        TextView subject = screen.findViewById(R.id.tv_mail_theme);
        MailTests.await("the mail", () -> subject.getText().toString(), s -> s.equals("周例会纪要"));

        // Each click idles past the app's tap guard. The server's store is polled rather than
        // checked once because each change travels over HTTP off the main thread.
        MailTests.click(screen.findViewById(R.id.item_more_unread));
        MailTests.await("unread", () -> MailTests.mail("m1001").get("read").getAsInt() == 1);
        MailTests.click(screen.findViewById(R.id.item_more_star));
        MailTests.await("the star", () -> MailTests.mail("m1001").get("starFlag").getAsInt() == 1);

        MailTests.click(screen.findViewById(R.id.item_more_del));
        // Delete changes the mail's folder to 4 instead of removing it from the store, and the
        // detail screen then finishes.
        MailTests.await("the move to the trash", () -> MailTests.mail("m1001").get("fid").getAsInt() == 4);
        MailTests.await("the screen closing", screen::isFinishing);
    }

    @Test
    public void replyOpensComposeForThisMail() throws Exception {
        Activity screen = MailTests.firstMail();
        TextView subject = screen.findViewById(R.id.tv_mail_theme);
        MailTests.await("the mail", () -> subject.getText().toString(), s -> s.equals("周例会纪要"));
        MailTests.click(screen.findViewById(R.id.item_more_reply));
        // Reply's start is only recorded by the shadow. The intent is checked for
        // WriteMailActivity with from=reply and this mail's mid.
        Intent reply = shadowOf(screen).getNextStartedActivity();
        assertEquals(WriteMailActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("reply", reply.getStringExtra("from"));
        assertEquals("m1001", reply.getStringExtra("mid"));
    }
}
