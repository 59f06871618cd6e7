package com.zj.mobile.moments;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.moments.model.entity.Moment;
import com.zj.mobile.moments.ui.activity.MomentsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: the timeline. */
@RunWith(RobolectricTestRunner.class)
public class MomentsActivityTest extends MomentsTestBase {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @SuppressWarnings("unchecked")
    static List<Moment> rows(MomentsActivity activity) throws Exception {
        Field f = com.zj.mobile.moments.ui.activity.base.FriendCircleBaseActivity.class.getDeclaredField("moments");
        f.setAccessible(true);
        return (List<Moment>) f.get(activity);
    }

    @Test
    public void firstPageShowsTheCirclesPostsWithLikesAndComments() throws Exception {
        loggedInAs("10001", "张三");
        long id = publish("10003", "新的季度目标已发布");
        Intent intent = new Intent(ChatApplication.getContext(), MomentsActivity.class).putExtra("isNew", false);
        MomentsActivity activity = Robolectric.buildActivity(MomentsActivity.class, intent).setup().get();
        waitFor(() -> rows(activity).size() >= 2);
        List<Moment> rows = rows(activity);
        assertEquals(id, rows.get(0).thing.thingId);
        assertEquals("新的季度目标已发布", rows.get(0).thing.content);
        Moment seeded = rows.get(1);
        assertEquals(1, seeded.likeList.size());
        assertEquals("收到", seeded.commentList.get(0).content);
    }
}
