package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

import static com.zj.mobile.bingo.ui.ContactCardTest.signedInAs;
import static com.zj.mobile.bingo.ui.ContactCardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    static MySearchActivity search(String keyword) {
        Intent intent = new Intent(ChatApplication.getContext(), MySearchActivity.class).putExtra("searchRange", "all");
        MySearchActivity search = Robolectric.buildActivity(MySearchActivity.class, intent).setup().get();
        EditText edit = search.findViewById(R.id.et_search);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    @Test
    public void searchShowsMatchingDepartmentsAndContacts() throws Exception {
        signedInAs("10001", "zhangsan", "张三");
        MySearchActivity search = search("部");
        ViewGroup results = search.findViewById(R.id.ll_search);
        waitFor(() -> texts(results).contains("研发部"));
        assertTrue(texts(results).contains("市场部"));
        assertFalse(texts(results).contains("李四"));

        MySearchActivity people = search("李");
        ViewGroup found = people.findViewById(R.id.ll_search);
        waitFor(() -> texts(found).contains("李四"));
    }

    @Test
    public void aKeywordWithNothingSearchableShowsTheEmptyView() {
        signedInAs("10001", "zhangsan", "张三");
        MySearchActivity search = search("%%");
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_empty_data).getVisibility());
    }
}
