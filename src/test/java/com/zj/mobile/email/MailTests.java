package com.zj.mobile.email;

import android.content.Context;
import android.os.Looper;

import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.email.adapter.MailEntry;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the mail tests share: the state an app login leaves (LoginCallback's "Data" prefs) and the
 * wait for answers that come back on the main looper.
 */
final class MailTests {

    private MailTests() {
    }

    /**
     * The mail server's mails and files as seed.json has them (tests change them; the server runs
     * once for all tests).
     */
    static void seedMails() throws Exception {
        noLocalMail();
        com.google.gson.JsonObject seed;
        try (java.io.Reader in = new java.io.InputStreamReader(
                stub.server.StubServer.class.getResourceAsStream("/seed.json"), "UTF-8")) {
            seed = new com.google.gson.JsonParser().parse(in).getAsJsonObject();
        }
        stub.server.Store store = stub.server.StubServer.start().store();
        synchronized (store) {
            for (String name : new String[]{"mails", "mailFiles"}) {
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
                realm.b();
                realm.k();
                realm.c();
                realm.close();
            }
        }
    }

    /** The app user zhangsan (seed user 10001) is logged in. */
    static void loggedInAsZhangsan() throws Exception {
        // A fresh start of the app: no tap kept from an earlier test in this JVM. The app's
        // double-tap guard (DeviceUtil) and Butterknife's one-tap-per-turn flag are statics, and
        // Robolectric's clock starts again at each test and drops the flag's pending reset.
        java.lang.reflect.Field lastTap = com.zj.mobile.bingo.util.DeviceUtil.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        java.lang.reflect.Field tapsOn = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        tapsOn.setAccessible(true);
        tapsOn.setBoolean(null, true);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("Data", Context.MODE_PRIVATE).edit()
                .putString("myUserId", "10001").putString("myName", "张三")
                .putString("myEmail", "zhangsan@corp.example").commit();
    }

    /** zhangsan has bound his mail account (as EmailLoginActivity leaves it). */
    static void mailBound(String email, String pwd) {
        List<MailEntry> accounts = new ArrayList<MailEntry>(AppPrefs.getMailAccounts());
        MailEntry entry = new MailEntry();
        entry.setSender(email);
        entry.setRecipient(pwd);
        entry.setSubject(accounts.isEmpty() ? "1" : "0");
        entry.setChecked(true);
        accounts.add(entry);
        AppPrefs.saveEmailAccounts(accounts);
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
