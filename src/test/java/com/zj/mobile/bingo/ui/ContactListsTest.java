/*
 * Tests three contact lists that are reached from outside the tab itself, using Robolectric. The
 * first is the department list opened from a card's department row, and the second is the star
 * list, started directly from its class. The third is the full search-result list, run with a
 * person keyword, a department keyword and a keyword that matches nothing. Each test waits until
 * the list's adapter count includes the XListView's header and footer, then checks rows by name or
 * view text.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.LoginActivityTest.await;
import static com.zj.mobile.bingo.enterance.LoginActivityTest.signIn;
import static com.zj.mobile.bingo.ui.ContactCardTest.firstCard;
import static com.zj.mobile.bingo.ui.ContactCardTest.withFrequents;
import static com.zj.mobile.bingo.ui.ContactsTabTest.next;
import static com.zj.mobile.bingo.ui.ContactsTabTest.starred;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ContactListsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    static String name(ListView list, int position) {
        // The item is cast to UserInfo, so this only works for positions between the header and
        // the footer.
        return ((UserInfo) list.getAdapter().getItem(position)).getName();
    }

    @Test
    public void theDepartmentRowOfACardListsThatDepartmentsPeople() throws Exception {
        PersonDetailActivity card = firstCard(withFrequents());
        ListView rows = card.findViewById(R.id.lv_person_detail);
        // Row 2 of the card's list is the department row; the label check on the next line
        // confirms it.
        View dept = rows.getAdapter().getView(2, null, rows);
        assertEquals("部门", ((TextView) dept.findViewById(R.id.tv_name)).getText().toString());
        dept.performClick();

        // next() checks which screen the card started and builds it with that intent.
        CompanyContactShowMoreListActivity page = next(card, CompanyContactShowMoreListActivity.class);
        assertEquals("综合办公室", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // the back label names the department the card came from (the card's department list)
        assertEquals("综合办公室", ((TextView) page.findViewById(R.id.tv_back)).getText().toString());
        ListView list = page.findViewById(R.id.lv_list);
        await(() -> list.getAdapter().getCount() == 2 + 2);   // header and footer of the XListView
        assertEquals("张三", name(list, 1));
        assertEquals("李四", name(list, 2));
    }

    /** The star list (CompanySartContactShowListActivity: nothing opens it; started by its intent). */
    @Test
    public void theStarListShowsTheFrequentContactsAndItsStarRemovesOne() throws Exception {
        signIn("wangwu");
        // No intent is given, so the list is built with Robolectric's default intent and loads the
        // signed-in user's stars.
        CompanySartContactShowListActivity stars = Robolectric.buildActivity(CompanySartContactShowListActivity.class).setup().get();
        ListView list = stars.findViewById(R.id.lv_list);
        // One starred contact plus the header and footer gives 1 + 2.
        await(() -> list.getAdapter().getCount() == 1 + 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("赵六", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // tv_hide holds the row's letter label.
        assertEquals("Z", ((TextView) row.findViewById(R.id.tv_hide)).getText().toString());

        Thread.sleep(2000);   // star taps within 2 s of the last one are ignored
        row.findViewById(R.id.iv_star).performClick();
        // The removal must reach the local friends table, so the row count for u1004 has to drop
        // to zero.
        await(() -> starred("u1004") == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // With its only star removed, the list shows its empty-data view.
        assertEquals(View.VISIBLE, stars.findViewById(R.id.ll_empty_data).getVisibility());
    }

    /**
     * The search's full result list (MySearchListActivity), as the search's "more" row opens it
     * (the seed holds too few matches for that row to show): contacts or departments by keyword.
     */
    @Test
    public void theFullSearchListFindsContactsAndDepartmentsByKeyword() throws Exception {
        signIn("zhangsan");
        // With type 0 the list holds people, so its items are read as UserInfo by name().
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySearchListActivity.class).putExtra("filter", "李").putExtra("type", 0);
        MySearchListActivity search = Robolectric.buildActivity(MySearchListActivity.class, intent).setup().get();
        ListView list = search.findViewById(R.id.lv_searchgrouplist);
        await(() -> list.getAdapter().getCount() == 1 + 2);
        assertEquals("李四", name(list, 1));

        Intent offices = new Intent(RuntimeEnvironment.getApplication(), MySearchListActivity.class).putExtra("filter", "市场").putExtra("type", 6);
        MySearchListActivity officeSearch = Robolectric.buildActivity(MySearchListActivity.class, offices).setup().get();
        ListView officeList = officeSearch.findViewById(R.id.lv_searchgrouplist);
        await(() -> officeList.getAdapter().getCount() == 1 + 2);
        // This row is read through its view's text rather than name(), because it holds a
        // department, not a person.
        assertEquals("市场部", ((TextView) officeList.getAdapter().getView(1, null, officeList).findViewById(R.id.tv_name)).getText().toString());

        Intent none = new Intent(RuntimeEnvironment.getApplication(), MySearchListActivity.class).putExtra("filter", "不存在").putExtra("type", 0);
        MySearchListActivity empty = Robolectric.buildActivity(MySearchListActivity.class, none).setup().get();
        // A keyword with no matches shows the empty-data view instead of rows.
        await(() -> empty.findViewById(R.id.ll_empty_data).getVisibility() == View.VISIBLE);
    }
}
