package com.zj.mobile.bingo.base;

import java.lang.reflect.Field;

/**
 * The app as every test starts it (robolectric.properties names this class). Robolectric makes a
 * new Application for each test but keeps the classes of earlier tests in this JVM, with their
 * statics, where a phone starts the app in a fresh process. The tap guards are put back as a fresh
 * process has them: DeviceUtil's last tap (its clock, Robolectric's, starts again at each test, so
 * an earlier test's tap can fall just before this test's) and Butterknife's one-tap-per-turn flag
 * (its reset is a task posted to the main looper, dropped when a test ends before it runs). So is
 * the chat SDK's flag for its log receiver, which a fresh process has not registered yet.
 */
public class TestChatApplication extends ChatApplication {

    @Override
    public void onCreate() {
        try {
            Field lastTap = com.zj.mobile.bingo.util.DeviceUtil.class.getDeclaredField("lastClickTime");
            lastTap.setAccessible(true);
            lastTap.setLong(null, 0L);
            Field tapsOn = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            tapsOn.setAccessible(true);
            tapsOn.setBoolean(null, true);
            // the chat SDK's log receiver: registered on an earlier test's Application, it cannot be
            // taken off this one (unInit then stops half-way, the chat user stays logged in)
            Field logReceiver = com.calvodor.sdkbase.message.SdkSession.class.getDeclaredField("receiverRegistered");
            logReceiver.setAccessible(true);
            logReceiver.setBoolean(null, false);
            // nor the chat screens' manager of an earlier test's Application (its context, screens)
            Field chats = com.calvodor.chat.demo.ChatManager.class.getDeclaredField("instance");
            chats.setAccessible(true);
            chats.set(null, null);
            // nor a member selection left by an earlier test's picker
            AppState.contactList.clear();
            AppState.friendList.clear();
            // nor an earlier test's user database open (its file lies in that test's data folder)
            Field db = com.zj.mobile.bingo.db.EncryptedDbManager.class.getDeclaredField("instance");
            db.setAccessible(true);
            if (db.get(null) != null) {
                ((com.zj.mobile.bingo.db.EncryptedDbManager) db.get(null)).close();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // nor a CrashHandler of an earlier test as the JVM's handler for uncaught exceptions: the
        // app's CrashHandler would take it as the one to pass crashes on to (from another sandbox's
        // CrashHandler it came back to this one: a StackOverflowError instead of the crash)
        Thread.setDefaultUncaughtExceptionHandler(null);
        super.onCreate();
    }
}
