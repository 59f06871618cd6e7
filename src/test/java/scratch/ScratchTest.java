package scratch;

import android.os.Looper;
import android.widget.TextView;
import com.zj.mobile.bingo.enterance.LoginActivity;
import com.zj.mobile.chat.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLog;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void t() throws Exception {
        ShadowLog.stream = System.out; com.zj.mobile.bingo.util.LogUtil.debugEnabled = true;
        stub.server.StubServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_account)).setText("zhangsan");
        ((TextView) login.findViewById(R.id.et_pwd)).setText("Zs@12345");
        login.findViewById(R.id.tv_login).performClick();
        for (int i = 0; i < 60; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
        System.out.println("SRC " + stub.server.StubServer.class.getProtectionDomain().getCodeSource().getLocation() + " " + stub.server.StubServer.class.getClassLoader().getResource("META-INF/services/stub.server.Feature")); System.out.println("URL " + com.zj.mobile.bingo.base.AppConfig.serviceUrl); java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(com.zj.mobile.bingo.base.AppConfig.serviceUrl + "v5/codeLogin").openConnection(); c.setDoOutput(true); c.getOutputStream().write("{}".getBytes()); System.out.println("CODE " + c.getResponseCode()); for (Object f : java.util.ServiceLoader.load(stub.server.StubServer.Feature.class, stub.server.StubServer.class.getClassLoader())) System.out.println("FEATURE " + f); java.lang.reflect.Field rf = stub.server.StubServer.class.getDeclaredField("routes"); rf.setAccessible(true); System.out.println("ROUTES " + ((java.util.Map) rf.get(stub.server.StubServer.start())).keySet()); System.out.println("RAS " + stub.server.StubServer.class.getResourceAsStream("/META-INF/services/stub.server.Feature") + " " + java.util.Collections.list(stub.server.StubServer.class.getClassLoader().getResources("META-INF/services/stub.server.Feature"))); System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("ERR " + ((TextView) login.findViewById(R.id.tv_error)).getText());
        System.out.println("NEXT " + shadowOf(login).getNextStartedActivity());
        System.out.println("STORE " + stub.server.StubServer.start().store().list("sessions"));
    }
}
