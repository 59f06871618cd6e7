/*
 * Robolectric tests that build a new group's member list. Each signs in as zhangsan, opens the
 * main screen's popup and starts CreateNewGroupMemberActivity. From there a pick goes through
 * CompanyContactChooseListActivity, first at company level and then at a department, where users
 * are tapped and the "发起(n/100)" counter is checked. The members screen is handed an empty intent
 * as the directory's result, yet its counter and avatar strip change, so picks travel through
 * shared state, of which AppState.contactList is read here. The position, office and avatars
 * helpers find a user's row, walk into the department list and count the strip's avatars.
 */
package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.LoginActivityTest.await;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.signIn;
import static com.zj.mobile.bingo.ui.ContactsTabTest.deptRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberPickerTest {

    @BeforeClass
    public static void server() throws Exception {
        // The server is started once for the class; these tests never query its store, so no
        // reference is kept.
        StubServer.start();
    }

    /**
     * Returns the index of the first UserInfo item whose name matches, or -1. Other item types,
     * such as headers, are skipped. The null-adapter check in the loop condition lets await poll
     * this before the list has data.
     */
    static int position(ListView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof UserInfo && name.equals(((UserInfo) item).getName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aNewGroupsMembersArePickedFromTheDirectory() throws Exception {
        MainActivity main = signIn("zhangsan");
        await(AppUtil::checkInit);   // the chat engine logged in after the login
        Thread.sleep(600);   // the app answers one tap in 500 ms
        // The right icon of the current fragment opens a popup window, not an activity.
        main.getCurrentFragment().getView().findViewById(R.id.iv_right).performClick();
        // Running the main looper lets the popup be shown, so it can be fetched as the latest
        // popup window.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_go_talk).performClick();
        Intent create = shadowOf(main).getNextStartedActivity();
        // The members screen is told it is creating a group through the "target" extra, spelled as
        // the app spells it.
        assertEquals("creatGroup", create.getStringExtra("target"));
        CreateNewGroupMemberActivity members = Robolectric.buildActivity(CreateNewGroupMemberActivity.class, create).setup().get();
        TextView ok = members.findViewById(R.id.tv_ok);
        // The counter starts at 1 before anyone is picked, out of a limit of 100.
        assertEquals("发起(1/100)", ok.getText().toString());

        members.findViewById(R.id.rl_companylist).performClick();
        // The for-result record keeps the intent, which is needed later to deliver the directory's
        // result back to the members screen.
        ShadowActivity.IntentForResult directory = shadowOf(members).getNextStartedActivityForResult();
        CompanyContactChooseListActivity top = Robolectric.buildActivity(CompanyContactChooseListActivity.class, directory.intent).setup().get();
        // The company level is ready once its three department rows are shown.
        await(() -> deptRows(top).getChildCount() == 3);
        // the directory's top is the company, in the title and the crumb
        assertEquals("示例科技有限公司", ContactsTabTest.title(top));
        assertNotNull(ContactsTabTest.withText(top.findViewById(R.id.ll_bars), "示例科技有限公司"));
        deptRows(top).getChildAt(0).findViewById(R.id.ll_item).performClick();   // 综合办公室
        CompanyContactChooseListActivity picker = Robolectric.buildActivity(CompanyContactChooseListActivity.class,
                shadowOf(top).getNextStartedActivityForResult().intent).setup().get();
        ListView list = picker.findViewById(R.id.lv_list);
        await(() -> position(list, "李四") >= 0);

        // The adapter builds a row view for 李四 and the click is made on it. The pick lands in
        // AppState.contactList as user id u1002.
        list.getAdapter().getView(position(list, "李四"), null, list).performClick();
        assertEquals("u1002", AppState.contactList.get(0).getId());
        assertEquals("发起(2/100)", ((TextView) picker.findViewById(R.id.tv_ok)).getText().toString());
        picker.findViewById(R.id.tv_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The result is delivered with an empty intent, and the counter still reads 2, because the
        // pick came through the shared list.
        shadowOf(members).receiveResult(directory.intent, Activity.RESULT_OK, new Intent());
        assertEquals("发起(2/100)", ok.getText().toString());
    }

    /** The directory's department level for a group's members, from the members screen. */
    static CompanyContactChooseListActivity office(CreateNewGroupMemberActivity members, Intent[] asked) throws Exception {
        // Called before the members screen's tap, as the other taps in these tests are spaced.
        ApprovalFlowTest.tapsApart();
        members.findViewById(R.id.rl_companylist).performClick();
        // The intent is passed out through asked so the caller can deliver the directory's result
        // to the members screen afterwards.
        asked[0] = shadowOf(members).getNextStartedActivityForResult().intent;
        CompanyContactChooseListActivity top = Robolectric.buildActivity(CompanyContactChooseListActivity.class, asked[0]).setup().get();
        await(() -> deptRows(top).getChildCount() == 3);
        deptRows(top).getChildAt(0).findViewById(R.id.ll_item).performClick();   // 综合办公室
        CompanyContactChooseListActivity picker = Robolectric.buildActivity(CompanyContactChooseListActivity.class,
                shadowOf(top).getNextStartedActivityForResult().intent).setup().get();
        ListView list = picker.findViewById(R.id.lv_list);
        await(() -> position(list, "李四") >= 0);
        return picker;
    }

    /** The avatars the members screen's strip of picked users shows. */
    static int avatars(CreateNewGroupMemberActivity members) {
        ViewGroup strip = members.findViewById(R.id.selectuserscrollview);
        // Counts the children two levels inside the strip's second child. This relies on the
        // strip's layout nesting the avatars there.
        return ((ViewGroup) ((ViewGroup) strip.getChildAt(1)).getChildAt(0)).getChildCount();
    }

    @Test
    public void aMemberPickedAndDroppedInTheDirectoryLeavesNoAvatarBehind() throws Exception {
        MainActivity main = signIn("zhangsan");
        await(AppUtil::checkInit);
        Thread.sleep(600);
        main.getCurrentFragment().getView().findViewById(R.id.iv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_go_talk).performClick();
        CreateNewGroupMemberActivity members = Robolectric.buildActivity(CreateNewGroupMemberActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // 李四 picked in the directory shows in the strip
        Intent[] asked = new Intent[1];
        CompanyContactChooseListActivity picker = office(members, asked);
        ListView list = picker.findViewById(R.id.lv_list);
        // The first pass picks 李四 in the directory, confirms, and hands the result back, which
        // shows one avatar.
        list.getAdapter().getView(position(list, "李四"), null, list).performClick();
        picker.findViewById(R.id.tv_ok).performClick();
        shadowOf(members).receiveResult(asked[0], Activity.RESULT_OK, new Intent());
        assertEquals(1, avatars(members));

        // dropped there again, the strip empties
        CompanyContactChooseListActivity again = office(members, asked);
        ListView rows = again.findViewById(R.id.lv_list);
        // Tapping 李四 again in a new directory pass drops the pick, emptying the shared list.
        rows.getAdapter().getView(position(rows, "李四"), null, rows).performClick();
        assertEquals(0, AppState.contactList.size());
        again.findViewById(R.id.tv_ok).performClick();
        shadowOf(members).receiveResult(asked[0], Activity.RESULT_OK, new Intent());
        // With no picks left, the whole strip is hidden.
        assertEquals(View.GONE, members.findViewById(R.id.selectuserscrollview).getVisibility());

        // 王五 picked on the members screen is the strip's only avatar
        ListView local = members.findViewById(R.id.lv_list);
        // The members screen's own list is used now, and the test waits until its rows have
        // loaded.
        await(() -> position(local, "王五") >= 0);
        local.getAdapter().getView(position(local, "王五"), null, local).performClick();
        assertEquals(View.VISIBLE, members.findViewById(R.id.selectuserscrollview).getVisibility());
        // Exactly one avatar means 王五 is shown and no avatar is left behind for 李四.
        assertEquals(1, avatars(members));
    }
}
