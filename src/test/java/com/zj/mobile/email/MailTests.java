package com.zj.mobile.email;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.enterance.fragment.FunctionTabTest;
import com.zj.mobile.chat.R;
import com.zj.mobile.email.activity.EmailLoginActivity;
import com.zj.mobile.email.activity.InBoxActivity;
import com.zj.mobile.email.activity.WriteMailActivity;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the mail tests share: zhangsan logged in on the login screen, his mailbox bound from the
 * functions tab's mail tile, the screens the inbox opens, the server's mails, another user's mail
 * client, and the waits.
 */
final class MailTests {

    private MailTests() {
    }

    /**
     * The mail server's accounts, mails and files as seed.json has them (tests change them; the
     * server runs once for all tests of a class), and no mail kept on the phone.
     */
    static void seedMails() throws Exception {
        noLocalMail();
        com.google.gson.JsonObject seed;
        try (java.io.Reader in = new java.io.InputStreamReader(
                StubServer.class.getResourceAsStream("/seed.json"), "UTF-8")) {
            seed = new com.google.gson.JsonParser().parse(in).getAsJsonObject();
        }
        stub.server.Store store = store();
        synchronized (store) {
            for (String name : new String[]{"mailAccounts", "mails", "mailFiles"}) {
                store.remove(name, o -> true);
                for (com.google.gson.JsonElement e : seed.getAsJsonArray(name)) {
                    store.add(name, e.getAsJsonObject());
                }
            }
        }
    }

    /** A fresh install: no mail kept on the phone (the Realm files of the mail screens). */
    static void noLocalMail() {
        for (String email : new String[]{"zhangsan@corp.example", "lisi@corp.example"}) {
            for (String file : new String[]{"inbox", "mailDetail", "mailDraft"}) {
                io.realm.Realm realm = io.realm.Realm.getInstance(new io.realm.RealmConfiguration.Builder()
                        .name(file + email + ".realm").schemaVersion(0).build());
                realm.beginTransaction();
                realm.deleteAll();
                realm.commitTransaction();
                realm.close();
            }
        }
    }

    /** The main screen of the last {@link #signIn}, at its functions tab. */
    static MainActivity main;

    /** zhangsan logs in on the login screen (the server's mails as seeded) and opens the functions tab. */
    static void signIn() throws Exception {
        seedMails();
        main = FunctionTabTest.functionsTab("zhangsan");
    }

    /** The functions tab's mail tile tapped while no mailbox is bound: the binding screen it starts. */
    static Intent mailTile() throws InterruptedException {
        return tile(EmailLoginActivity.class);
    }

    /** The mail tile tapped: what it starts, which must be this screen. */
    private static Intent tile(Class<? extends Activity> screen) throws InterruptedException {
        Intent started = FunctionTabTest.open(main, "邮箱");
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** On the binding screen the address and the mail password typed and sent. */
    static Activity bind(Intent screen, String email, String pwd) throws Exception {
        Activity login = Robolectric.buildActivity(EmailLoginActivity.class, screen).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        click(login.findViewById(R.id.btn_login));
        return login;
    }

    /** A mailbox bound from the mail tile (the compose screen that the binding opens is left). */
    static void bindFromTile(String email, String pwd) throws Exception {
        Activity login = bind(mailTile(), email, pwd);
        await("the binding", () -> shadowOf(login).peekNextStartedActivity() != null);
    }

    /** zhangsan logged in, his own mailbox bound. */
    static void bound() throws Exception {
        signIn();
        bindFromTile("zhangsan@corp.example", "zs123456");
    }

    /** Another mailbox bound from the inbox's settings ("添加邮箱帐号"); returns the settings screen. */
    static Activity addAccount(Activity inbox, String email, String pwd) throws Exception {
        click(inbox.findViewById(R.id.layout_setting));
        Activity settings = Robolectric.buildActivity(com.zj.mobile.email.activity.MailSettingActivity.class,
                shadowOf(inbox).getNextStartedActivity()).setup().get();
        click(settings.findViewById(R.id.tv_add_account));
        int before = com.zj.mobile.bingo.util.AppPrefs.getMailAccounts().size();
        bind(shadowOf(settings).getNextStartedActivity(), email, pwd);
        await("the binding", () -> com.zj.mobile.bingo.util.AppPrefs.getMailAccounts().size() == before + 1);
        return settings;
    }

    /** The mail tile tapped once a mailbox is bound: the main account's inbox it starts. */
    static Activity openInbox() throws InterruptedException {
        return Robolectric.buildActivity(InBoxActivity.class, tile(InBoxActivity.class)).setup().visible().get();
    }

    /** The inbox showing zhangsan's two seeded mails. */
    static Activity inbox() throws Exception {
        Activity inbox = openInbox();
        await("the inbox", () -> InBoxActivityTest.subjects(inbox).size() == 2);
        return inbox;
    }

    /** The inbox's first row (the newest mail, 周例会纪要) tapped: the detail screen it starts. */
    static Activity firstMail() throws Exception {
        Activity inbox = inbox();
        click(inbox.findViewById(R.id.inbox_listview).findViewById(R.id.layout));
        return Robolectric.buildActivity(com.zj.mobile.email.activity.MailDetailActivity.class,
                shadowOf(inbox).getNextStartedActivity()).setup().visible().get();
    }

    /** The inbox's write button: the compose screen it starts. */
    static Activity compose() throws Exception {
        Activity inbox = inbox();
        click(inbox.findViewById(R.id.btn_write_mail));
        return Robolectric.buildActivity(WriteMailActivity.class, shadowOf(inbox).getNextStartedActivity())
                .setup().visible().get();
    }

    /** The mail server's state. */
    static stub.server.Store store() {
        try {
            return StubServer.start().store();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    static JsonObject mail(String mid) {
        return store().find("mails", "mid", mid);
    }

    /** The server's mail of owner in folder fid (1 inbox, 2 drafts, 3 sent) with this subject. */
    static JsonObject mail(String owner, int fid, String subject) {
        return store().find("mails", m -> m.get("owner").getAsString().equals(owner)
                && m.get("fid").getAsInt() == fid && m.get("subject").getAsString().equals(subject));
    }

    /** Another user's mail client sends a mail through the mail server (sign-in, compose id, deliver). */
    static void send(String from, String pwd, String to, String subject) throws Exception {
        String sid = request("user:login", "", "{\"account\":\"" + from + "\",\"password\":\"" + pwd + "\",\"loginType\":\"0\"}");
        String id = request("mbox:getComposeId", sid, "{}");
        request("mbox:compose", sid, "{\"action\":\"deliver\",\"attrs\":{\"id\":\"" + id + "\",\"to\":\"" + to
                + "\",\"subject\":\"" + subject + "\",\"content\":\"<p>" + subject + "</p>\"}}");
    }

    /** One call of the mail server's API; its "var" (the sid of a sign-in, a compose id). */
    private static String request(String func, String sid, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.address() + "RmWeb/mail?func=" + func + "&sid=" + sid).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject answer = new com.google.gson.JsonParser().parse(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject();
            assertTrue(answer.toString(), "S_OK".equals(answer.get("code").getAsString()));
            String var = answer.get("var").getAsString();
            return var.startsWith("{") ? new com.google.gson.JsonParser().parse(var).getAsJsonObject().entrySet().iterator().next().getValue().getAsString() : var;
        }
    }

    /**
     * A tap, then the main looper runs on past the app's double-tap guard (half a second) and
     * Butterknife's one-tap-per-turn guard.
     */
    static void click(android.view.View view) throws InterruptedException {
        view.performClick();
        Thread.sleep(550);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(550));
    }

    static void await(String what, java.util.function.Supplier<Object> state, java.util.function.Predicate<Object> done)
            throws InterruptedException {
        for (int i = 0; i < 200 && !done.test(state.get()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Object last = state.get();
        assertTrue("timed out waiting for " + what + ", have " + last, done.test(last));
    }

    static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }
}
