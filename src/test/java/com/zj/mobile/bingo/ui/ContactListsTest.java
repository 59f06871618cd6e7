package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.DeptInfo;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import static com.zj.mobile.bingo.ui.ContactCardTest.signedInAs;
import static com.zj.mobile.bingo.ui.ContactCardTest.starred;
import static com.zj.mobile.bingo.ui.ContactCardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactListsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    static String rowName(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void departmentShowsItsSubDepartmentsAndASubDepartmentItsMembers() throws Exception {
        signedInAs("10001", "zhangsan", "张三");
        DeptInfo top = new DeptInfo();
        top.setId("100");
        top.setName("总公司");
        Intent intent = new Intent(ChatApplication.getContext(), CompanyContactShowMoreListActivity.class).putExtra("tDept", top);
        CompanyContactShowMoreListActivity dept = Robolectric.buildActivity(CompanyContactShowMoreListActivity.class, intent).setup().get();
        ListView list = dept.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter().getCount() == 2 + 2);   // header and footer of the XListView
        assertEquals("研发部", ((UserInfo) list.getAdapter().getItem(1)).getName());

        list.performItemClick(null, 1, 1);
        Intent sub = shadowOf(dept).getNextStartedActivity();
        CompanyContactShowMoreListActivity rd = Robolectric.buildActivity(CompanyContactShowMoreListActivity.class, sub).setup().get();
        ListView members = rd.findViewById(R.id.lv_list);
        waitFor(() -> members.getAdapter().getCount() == 2 + 2);
        assertEquals("张三", ((UserInfo) members.getAdapter().getItem(1)).getName());
        assertEquals("李四", ((UserInfo) members.getAdapter().getItem(2)).getName());
    }

    @Test
    public void frequentListShowsTheStarsAndItsStarRemovesOne() throws Exception {
        signedInAs("10003", "wangwu", "王五");
        Intent card = new Intent(ChatApplication.getContext(), PersonDetailActivity.class).putExtra("usersId", "10001");
        PersonDetailActivity detail = Robolectric.buildActivity(PersonDetailActivity.class, card).setup().get();
        waitFor(() -> "张三".equals(((TextView) detail.findViewById(R.id.tv_userName)).getText().toString()));
        Thread.sleep(2000);   // taps within 2 s of the last one (any screen's) are ignored
        detail.starView.performClick();
        waitFor(() -> starred("10001") == 1);

        CompanySartContactShowListActivity stars = Robolectric.buildActivity(CompanySartContactShowListActivity.class).setup().get();
        ListView list = stars.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter().getCount() == 1 + 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("张三", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Z", ((TextView) row.findViewById(R.id.tv_hide)).getText().toString());

        Thread.sleep(2000);   // star taps within 2 s of the last one are ignored
        row.findViewById(R.id.iv_star).performClick();
        waitFor(() -> starred("10001") == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, stars.findViewById(R.id.ll_empty_data).getVisibility());
    }

    @Test
    public void searchListFindsContactsAndDepartmentsByKeyword() throws Exception {
        signedInAs("10001", "zhangsan", "张三");
        Intent intent = new Intent(ChatApplication.getContext(), MySearchListActivity.class).putExtra("filter", "李").putExtra("type", 0);
        MySearchListActivity search = Robolectric.buildActivity(MySearchListActivity.class, intent).setup().get();
        ListView list = search.findViewById(R.id.lv_searchgrouplist);
        waitFor(() -> list.getAdapter().getCount() == 1 + 2);
        assertEquals("李四", ((UserInfo) list.getAdapter().getItem(1)).getName());

        Intent offices = new Intent(ChatApplication.getContext(), MySearchListActivity.class).putExtra("filter", "市场").putExtra("type", 6);
        MySearchListActivity officeSearch = Robolectric.buildActivity(MySearchListActivity.class, offices).setup().get();
        ListView officeList = officeSearch.findViewById(R.id.lv_searchgrouplist);
        waitFor(() -> officeList.getAdapter().getCount() == 1 + 2);
        assertEquals("市场部", ((TextView) officeList.getAdapter().getView(1, null, officeList).findViewById(R.id.tv_name)).getText().toString());

        Intent none = new Intent(ChatApplication.getContext(), MySearchListActivity.class).putExtra("filter", "不存在").putExtra("type", 0);
        MySearchListActivity empty = Robolectric.buildActivity(MySearchListActivity.class, none).setup().get();
        waitFor(() -> empty.findViewById(R.id.ll_empty_data).getVisibility() == View.VISIBLE);
    }
}
