/*
 * Checks which push service PushServiceFactory.createService() returns, given the maker that
 * ShadowBuild reports and the credentials SdkSession holds. Under Robolectric's default maker,
 * even full credentials give NoOpPushService. For " Xiaomi " with surrounding spaces, an empty
 * second alias value still gives NoOpPushService, and XiaomiPushService needs both values. For
 * "HUAWEI", the alias alone is not enough; HuaweiPushService needs the account. tearDown clears
 * both static credentials so one test's values do not reach the next.
 */
package com.calvodor.sdkbase.push;

import com.calvodor.sdkbase.message.SdkSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;

/**
 * Which vendor push service the chat SDK starts (SdkSession.init / unInit call
 * PushServiceFactory.createService()), from the phone's maker and the credentials given to the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceFactoryTest {

    @After
    public void tearDown() {
        SdkSession.setPushAlias(null, null);
        SdkSession.setPushAccount(null);
    }

    @Test
    public void thisDeviceGetsNoVendorPush() {
        SdkSession.setPushAlias("2882303761517", "5601751782517");
        SdkSession.setPushAccount("100217");
        assertEquals(NoOpPushService.class, PushServiceFactory.createService().getClass());
    }

    @Test
    public void makerAndCredentialsChooseTheService() {
        ShadowBuild.setManufacturer(" Xiaomi ");
        assertEquals(NoOpPushService.class, PushServiceFactory.createService().getClass());
        SdkSession.setPushAlias("2882303761517", "");
        assertEquals(NoOpPushService.class, PushServiceFactory.createService().getClass());
        SdkSession.setPushAlias("2882303761517", "5601751782517");
        assertEquals(XiaomiPushService.class, PushServiceFactory.createService().getClass());

        ShadowBuild.setManufacturer("HUAWEI");
        // The Xiaomi alias is still set here, so this shows those credentials do not select a
        // service on a Huawei device.
        assertEquals(NoOpPushService.class, PushServiceFactory.createService().getClass());
        SdkSession.setPushAccount("100217");
        assertEquals(HuaweiPushService.class, PushServiceFactory.createService().getClass());
    }
}
