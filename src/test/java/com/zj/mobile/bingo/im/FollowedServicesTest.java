package com.zj.mobile.bingo.im;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.mobile.bingo.api.ServerSync;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.im.model.ServiceIdInfo;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import static com.zj.mobile.bingo.im.ServiceNumberTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FollowedServicesTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** A signed-in user whose login sync has stored the service numbers (as LoginActivity does). */
    static void signedInWithServices(String userId) throws Exception {
        AppPrefs.putString("Data", "myUserId", userId);
        ServerSync.queryServiceIds("", 0);
        waitFor(() -> new ChatDatabaseDao().countRows(DatabaseHelper.serviceListTimestampTable, null, null) == 4);
    }

    /** The contacts tab's "服务号" entry. */
    static ActivityController<MyFollowServiceListActivity> followedList() {
        return Robolectric.buildActivity(MyFollowServiceListActivity.class,
                new Intent(ChatApplication.getContext(), MyFollowServiceListActivity.class).putExtra("isAllService", false)).setup();
    }

    static String name(ListView list, int position) {
        return ((ServiceIdInfo) list.getAdapter().getItem(position)).getSname();
    }

    static MySearchServiceActivity search(Intent intent, String text) {
        MySearchServiceActivity search = Robolectric.buildActivity(MySearchServiceActivity.class, intent).setup().get();
        EditText input = (EditText) search.findViewById(R.id.et_search);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    @Test
    public void aServiceFoundInTheOfficialListsSearchAndFollowedShowsInTheFollowedList() throws Exception {
        signedInWithServices("10003");
        ActivityController<MyFollowServiceListActivity> followed = followedList();
        ListView followedRows = (ListView) followed.get().findViewById(R.id.service_listview);
        waitFor(() -> followedRows.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, followed.get().findViewById(R.id.empty_service_text).getVisibility());

        followed.get().findViewById(R.id.iv_right).performClick();
        MyFollowServiceListActivity all = Robolectric.buildActivity(MyFollowServiceListActivity.class,
                shadowOf(followed.get()).getNextStartedActivity()).setup().get();
        assertEquals("官方服务号", ((TextView) all.findViewById(R.id.tv_title)).getText().toString());
        ListView allRows = (ListView) all.findViewById(R.id.service_listview);
        waitFor(() -> allRows.getAdapter().getCount() == 1 + 4);   // the search header and 4 services

        allRows.performItemClick(null, 0, 0);
        MySearchServiceActivity search = search(shadowOf(all).getNextStartedActivity(), "行政");
        ListView results = (ListView) search.findViewById(R.id.search_service_list);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        Intent profileIntent = shadowOf(search).getNextStartedActivity();
        assertEquals(ServiceIDActivity.class.getName(), profileIntent.getComponent().getClassName());
        ServiceIDActivity profile = Robolectric.buildActivity(ServiceIDActivity.class, profileIntent).setup().get();
        TextView follow = (TextView) profile.findViewById(R.id.follow_service_text);
        waitFor(() -> "关注".equals(follow.getText().toString()));
        follow.performClick();
        waitFor(() -> "进入服务号".equals(follow.getText().toString()));

        // back on the followed list, which asks the server again
        followed.pause().resume();
        waitFor(() -> followedRows.getVisibility() == View.VISIBLE && followedRows.getAdapter().getCount() == 1 + 1);
        assertEquals("行政服务", name(followedRows, 1));
        followedRows.performItemClick(null, 1, 1);
        Intent chat = shadowOf(followed.get()).getNextStartedActivity();
        assertEquals(ServiceIdChatMsgNewActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("s001", chat.getStringExtra("sid"));
    }

    @Test
    public void offlineTheFollowedListAndItsSearchUseTheStoredFollows() throws Exception {
        signedInWithServices("10001");   // follows 行政服务 only
        ConnectivityManager cm = (ConnectivityManager) ChatApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<MyFollowServiceListActivity> followed = followedList();
        ListView rows = (ListView) followed.get().findViewById(R.id.service_listview);
        assertEquals(1 + 1, rows.getAdapter().getCount());
        assertEquals("行政服务", name(rows, 1));

        // the followed list's search finds followed services only, by name or initials
        rows.performItemClick(null, 0, 0);
        Intent searchIntent = shadowOf(followed.get()).getNextStartedActivity();
        MySearchServiceActivity byInitials = search(searchIntent, "X");
        assertEquals("行政服务", name((ListView) byInitials.findViewById(R.id.search_service_list), 0));
        MySearchServiceActivity notFollowed = search(searchIntent, "IT");
        assertEquals(View.GONE, notFollowed.findViewById(R.id.search_service_list).getVisibility());
        assertEquals(View.VISIBLE, notFollowed.findViewById(R.id.ll_empty_data).getVisibility());
        search(searchIntent, "  ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }
}
