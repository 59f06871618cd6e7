package com.zj.mobile.bingo.ui;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.zj.mobile.bingo.bean.StartUpImgInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.CommonDbHelper;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.LoginActivityTest.await;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.loginAs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The advert screen: startup images from the local table, a countdown, "skip" logs in. */
@RunWith(RobolectricTestRunner.class)
public class AdvertActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void advertCountsDownTwoSecondsAnImageAndSkipLogsInToTheMainScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        loginAs("zhangsan", "Zs@12345");
        List<StartUpImgInfo> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            StartUpImgInfo img = new StartUpImgInfo();
            img.setImgid("img" + i);
            img.setImgpath("upload/startup/" + i + ".png");
            img.setImgurl("");
            images.add(img);
        }
        // the first row is the splash's own image; the advert shows the rows after it
        new ChatDatabaseDao(true).insertAll(CommonDbHelper.startupImgTable, images);

        AdvertActivity advert = Robolectric.buildActivity(AdvertActivity.class).setup().get();
        // two images shown, 2 s each: the timer's first tick at start shows 3 whole seconds left
        assertEquals("跳过(3秒)", ((TextView) advert.findViewById(R.id.tv_guide_skip)).getText().toString());
        advert.findViewById(R.id.tv_guide_skip).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(advert).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
