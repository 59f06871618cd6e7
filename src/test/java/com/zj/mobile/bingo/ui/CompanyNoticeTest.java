package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.CPNoticeInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.functionsTab;
import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.open;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.next;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.waitFor;
import static org.junit.Assert.assertEquals;

/** Company notices: an unread notice is marked read at the server and locally, then shown. */
@RunWith(RobolectricTestRunner.class)
public class CompanyNoticeTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    static CPNoticeInfo notice(String id, String title) {
        CPNoticeInfo n = new CPNoticeInfo();
        n.setNoticeId(id);
        n.setTitle(title);
        n.setContent("1月1日放假一天。");
        n.setFromUserName("办公室");
        n.setUpdateDate("2026-12-10 09:00:00");
        n.setNoticeType("1");
        n.setReadFlag("0");
        return n;
    }

    @Test
    public void openingAnUnreadNoticeMarksItRead() throws Exception {
        MainActivity main = functionsTab("zhangsan");
        // no request of the app fills the notice table (README): the row a notice sync would leave
        ChatDatabaseDao db = new ChatDatabaseDao();
        db.insertAll(DatabaseHelper.companyNoticeTable, Collections.singletonList(notice("n1", "元旦放假通知")));

        CompanyNoticeActivity list = Robolectric.buildActivity(CompanyNoticeActivity.class, open(main, "公司公告")).setup().get();
        list.mRecyclerView.measure(0, 0);
        list.mRecyclerView.layout(0, 0, 1000, 2000);
        list.mRecyclerView.getChildAt(0).performClick();
        waitFor(() -> db.countRows(DatabaseHelper.companyNoticeTable, "readFlag=?", new String[]{"1"}) == 1);
        assertEquals(1, StubServer.start().store().find("notices", "noticeId", "n1").getAsJsonArray("readBy").size());

        CompanyNoticeDetailActivity detail = next(list, CompanyNoticeDetailActivity.class);
        assertEquals("元旦放假通知", ((android.widget.TextView) detail.findViewById(R.id.tv_caption)).getText().toString());
    }
}
