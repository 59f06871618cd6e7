/*
 * Shows one device contact's name and the phone numbers stored for it, and places a call when a
 * number's row is tapped. initLogic reads the contact id and name from the launching intent. It
 * then queries the contacts provider for the number column of that contact's phone rows and
 * removes repeats through a set before passing the list to the adapter. The row click handler
 * indexes that same list, so each tapped position maps to the number shown.
 */
package com.zj.mobile.bingo.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.adapter.LocalNumAdapter;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// 查看单个联系人的信息

/**
 * 您可以点击此调出系统拨打电话
 */
@NBSInstrumented
public class LocalContactDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack = null;
    private TextView tvUserName = null;
    private ListView mobileNumList;

    private LocalNumAdapter adapter;


    @Override
    public void initViews() {
        setContentView(R.layout.activity_local_contact_detail);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvUserName = (TextView) findViewById(R.id.tv_userName);
        mobileNumList = (ListView) findViewById(R.id.lv_local_mobile_num_list);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void initLogic() {
        // The id is passed as a selection argument to the CONTACT_ID query below.
        String id = getIntent().getStringExtra("contactId");
        String name = getIntent().getStringExtra("name");
        // The set drops only identical strings, so one number stored with different formatting
        // appears twice. The list order follows the set's iteration, not the provider's row order.
        Set<String> mobiles = new HashSet<>();
        tvUserName.setText(name);
        ContentResolver cr = getContentResolver();
        Cursor mobileCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new
                        String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{String.valueOf(id)}, null);
        while (mobileCursor.moveToNext()) {
            String mobileNum = mobileCursor.getString(mobileCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            mobiles.add(mobileNum);
        }
        // The cursor is closed once every row has been read, before the list is built.
        mobileCursor.close();
        List<String> mobileList = new ArrayList<>(mobiles);
        adapter = new LocalNumAdapter(this, mobileList);
        mobileNumList.setAdapter(adapter);
        // The lambda captures the same mobileList the adapter displays, so position i in the view
        // is index i in the list.
        mobileNumList.setOnItemClickListener((parent, itemView, position, rowId) ->
                dialNumber(mobileList, parent, itemView, position, rowId));
    }

    /**
     * 拨打电话（直接拨打）
     */
    final void dialNumber(List data, AdapterView<?> adapterView, View view, int i, long l) {
        Uri uri = Uri.parse("tel:" + data.get(i));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Only the back icon is registered with this listener, so it is the only case handled.
     */
    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.iv_back:
                this.onFinish();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
