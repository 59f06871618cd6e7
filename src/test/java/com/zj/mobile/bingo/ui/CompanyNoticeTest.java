/*
 * Tests the company-notice list with Robolectric. After sign-in through the functions tab, it
 * waits for the sync to store both notices and opens the list from its tile. It then lays out the
 * RecyclerView by hand so its rows exist, and checks their order and unread dots. Finally it opens
 * the unread notice's detail, goes back, and checks that the same row's dot is hidden.
 */
package com.zj.mobile.bingo.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.enterance.MainActivity;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.functionsTab;
import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.open;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.next;
import static com.zj.mobile.bingo.ui.ApprovalFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Company notices: the login's sync brings the seed's notices; an unread one opened shows read on the way back. */
@RunWith(RobolectricTestRunner.class)
public class CompanyNoticeTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    static String text(View row, int id) {
        // The cast fails if the view with that id is not a TextView. This helper is also used on a
        // detail screen's decor view.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void anUnreadNoticeOpenedShowsReadOnTheWayBack() throws Exception {
        MainActivity main = functionsTab("zhangsan");
        // Passing a null selection counts every row, so this waits until exactly two notices have
        // been stored.
        waitFor(() -> new ChatDatabaseDao().countRows(DatabaseHelper.companyNoticeTable, null, null) == 2);
        CompanyNoticeActivity notices = Robolectric.buildActivity(CompanyNoticeActivity.class, open(main, "公司公告")).setup().get();
        RecyclerView rv = notices.findViewById(R.id.rv_company_notice);
        // No layout pass runs on its own here, and a RecyclerView creates its child rows only
        // during layout. Without this measure and layout, getChildAt would return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // newest first: the one zhangsan has read, then the unread one with its dot
        assertEquals("消防演练通知", text(rv.getChildAt(0), R.id.tv_title));
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.iv_unread).getVisibility());
        View unread = rv.getChildAt(1);
        assertEquals("元旦放假通知", text(unread, R.id.tv_title));
        assertEquals(View.VISIBLE, unread.findViewById(R.id.iv_unread).getVisibility());

        unread.performClick();
        // peek leaves the intent in the queue, so next() can still take it and build the detail
        // screen.
        waitFor(() -> shadowOf(notices).peekNextStartedActivity() != null);
        CompanyNoticeDetailActivity detail = next(notices, CompanyNoticeDetailActivity.class);
        assertEquals("元旦放假通知", text(detail.getWindow().getDecorView(), R.id.tv_caption));
        assertEquals("1月1日放假一天。", text(detail.getWindow().getDecorView(), R.id.tv_content));
        detail.findViewById(R.id.iv_back).performClick();
        assertTrue(detail.isFinishing());
        // The same row view must hide its dot once the detail finishes, with no new layout pass.
        assertEquals(View.GONE, unread.findViewById(R.id.iv_unread).getVisibility());
    }
}
