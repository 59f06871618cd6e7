package com.zj.mobile.bingo.ui;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.zj.mobile.bingo.enterance.LoginActivity;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.LoginActivityTest.await;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.loginAs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The advert screen (nothing opens it; started by its intent): startup images from the local
 * table, which nothing in the app fills (README), so it counts down no time and goes on to the
 * main screen of the stored account, or with none to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void withoutStartupImagesTheAdvertGoesStraightOnToTheMainScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        loginAs("zhangsan", "Zs@12345");

        AdvertActivity advert = Robolectric.buildActivity(AdvertActivity.class).setup().get();
        assertEquals("跳过(0秒)", ((TextView) advert.findViewById(R.id.tv_guide_skip)).getText().toString());
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(advert).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void onAFirstLaunchTheAdvertGoesOnToTheLoginScreen() throws Exception {
        AdvertActivity advert = Robolectric.buildActivity(AdvertActivity.class).setup().get();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(advert).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
