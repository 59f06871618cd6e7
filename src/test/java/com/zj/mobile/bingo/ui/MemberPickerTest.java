package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.DeptInfo;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import stub.server.StubServer;

import static com.zj.mobile.bingo.ui.ContactCardTest.signedInAs;
import static com.zj.mobile.bingo.ui.ContactCardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberPickerTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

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
    public void createGroupPicksMembersThroughTheDirectory() throws Exception {
        signedInAs("10001", "zhangsan", "张三");
        AppState.contactList.clear();
        Intent open = new Intent(ChatApplication.getContext(), CreateNewGroupMemberActivity.class).putExtra("target", "creatGroup");
        CreateNewGroupMemberActivity members = Robolectric.buildActivity(CreateNewGroupMemberActivity.class, open).setup().get();
        TextView ok = members.findViewById(R.id.tv_ok);
        assertEquals("发起(1/100)", ok.getText().toString());

        members.findViewById(R.id.rl_companylist).performClick();
        ShadowActivity.IntentForResult top = shadowOf(members).getNextStartedActivityForResult();
        assertEquals(CompanyContactChooseListActivity.class.getName(), top.intent.getComponent().getClassName());

        // the department a user drills into from the top: 研发部
        DeptInfo rd = new DeptInfo();
        rd.setId("110");
        rd.setName("研发部");
        ArrayList<DeptInfo> path = new ArrayList<>();
        path.add(new DeptInfo());
        Intent drill = new Intent(top.intent).putExtra("tDept", rd).putExtra("DeptList", path);
        CompanyContactChooseListActivity picker = Robolectric.buildActivity(CompanyContactChooseListActivity.class, drill).setup().get();
        ListView list = picker.findViewById(R.id.lv_list);
        waitFor(() -> position(list, "李四") >= 0);
        assertEquals(-1, position(list, "张三"));   // the signed-in user is not offered

        list.getAdapter().getView(position(list, "李四"), null, list).performClick();
        assertEquals(1, AppState.contactList.size());
        assertEquals("发起(2/100)", ((TextView) picker.findViewById(R.id.tv_ok)).getText().toString());
        picker.findViewById(R.id.tv_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        shadowOf(members).receiveResult(top.intent, Activity.RESULT_OK, new Intent());
        assertEquals("发起(2/100)", ok.getText().toString());
    }
}
