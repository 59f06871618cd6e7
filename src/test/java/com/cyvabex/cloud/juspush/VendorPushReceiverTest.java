/*
 * Tests the vendor push entry points against the test application. These are MiPush start/stop and
 * its message receiver, the HMS token receiver, the GCM listener service with Gcm.start, and the
 * manifest's routing of each vendor's intent action. Started services and activities are read off
 * the application's shadow queue. Each getNext call consumes one entry, so assertions see the
 * starts in order. setUp clears MtcWakeLock's static wake lock, so each test's receivers create a
 * new lock that ShadowPowerManager reports as the latest.
 */
package com.cyvabex.cloud.juspush;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.zj.mobile.bingo.enterance.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The vendor push receivers and services of the calling client, as the manifest registers
 * them and as the push services call them.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorPushReceiverTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the process-wide wake lock belongs to an earlier test's application
        java.lang.reflect.Field lock = MtcWakeLock.class.getDeclaredField("sWakeLock");
        lock.setAccessible(true);
        // The field is static, so the target object is null.
        lock.set(null, null);
    }

    @Test
    public void miPushWakesTheCallingClient() {
        MiPush.start(app, "2882303761517", "5601751782517");
        // The assertion takes this start off the queue, so the next getNextStartedService returns
        // only what the receiver starts.
        assertEquals(MtcService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        new MiPushMessageReceiver().onReceiveMessage(app, new com.xiaomi.mipush.sdk.MiPushMessage());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The lock is still held after onReceiveMessage returns, so the receiver acquires it and
        // does not release it within the call.
        assertTrue(lock.isHeld());
        assertEquals(MtcService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // stopped: pushes are ignored
        MiPush.stop(app);
        // Emptying the queue makes the null below mean the stopped receiver started nothing,
        // rather than nothing left over.
        shadowOf(app).clearStartedServices();
        new MiPushMessageReceiver().onReceiveMessage(app, new com.xiaomi.mipush.sdk.MiPushMessage());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void tappingAMiPushNotificationOpensTheLauncher() {
        new MiPushMessageReceiver().onNotificationMessageClicked(app, new com.xiaomi.mipush.sdk.MiPushMessage());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        // The receiver starts the activity from the application context, which Android only allows
        // with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void hmsTokenIsKeptAndAnEmptyOneIgnored() {
        HMSPushMessageReceiver receiver = new HMSPushMessageReceiver();
        receiver.onToken(app, "");
        // A null default means the empty token left no entry at all, not an empty string.
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString(HMSPushMessageReceiver.KEY_HMS_PUSH_TOKEN, null));
        receiver.onToken(app, "0864541031234567");
        assertEquals("0864541031234567",
                PreferenceManager.getDefaultSharedPreferences(app).getString(HMSPushMessageReceiver.KEY_HMS_PUSH_TOKEN, null));
    }

    @Test
    public void gcmMessageWakesTheClientButGcmNeedsPlayServicesToRegister() {
        GcmListenerService2 service = Robolectric.setupService(GcmListenerService2.class);
        // setupService takes the service through its creation lifecycle first. An empty Bundle is
        // enough to take the wake lock and start MtcService.
        service.onMessageReceived("sender", new Bundle());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(MtcService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Gcm.start(app, "1234567890");
        assertNull(shadowOf(app).getNextStartedService());
        // Here Gcm.start neither starts a service nor keeps the sender id.
        assertNull(Gcm.sSenderId);
    }

    @Test
    public void manifestRoutesTheVendorsIntentsToTheReceivers() {
        PackageManager pm = app.getPackageManager();
        assertReceiver(pm, "com.xiaomi.mipush.RECEIVE_MESSAGE", MiPushMessageReceiver.class);
        assertReceiver(pm, "com.huawei.android.push.intent.RECEIVE", HMSPushMessageReceiver.class);
        List<ResolveInfo> services = pm.queryIntentServices(
                new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()), 0);
        // Only the first match is checked; unlike assertReceiver, the count of services is not.
        assertEquals(GcmListenerService2.class.getName(), services.get(0).serviceInfo.name);
    }

    private void assertReceiver(PackageManager pm, String action, Class<?> receiver) {
        // setPackage limits the query to this app's own components. Exactly one receiver must
        // answer each action.
        List<ResolveInfo> found = pm.queryBroadcastReceivers(new Intent(action).setPackage(app.getPackageName()), 0);
        assertEquals(1, found.size());
        assertEquals(receiver.getName(), found.get(0).activityInfo.name);
    }
}
