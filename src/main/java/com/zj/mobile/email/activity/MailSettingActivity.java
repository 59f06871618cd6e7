/*
 * Lists the bound mail accounts from preferences and sends taps on to the detail or add screens.
 * The adapter is built once in initLogic over the one accounts list. onResume refills that same
 * list and notifies the adapter, so a change made on another screen shows when this one comes
 * back. The adapter therefore has to exist before the first onResume runs.
 */
package com.zj.mobile.email.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;
import com.zj.mobile.email.adapter.MailEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱设置: the bound mail accounts (the main one marked); a tap opens the account's detail
 * (AccountDetailActivity, extra "index"), "添加邮箱帐号" binds another one (EmailLoginActivity).
 */
public class MailSettingActivity extends BaseActivity {

    private ListView accountList;
    /**
     * Final and shared with the adapter: it is refilled in place, not replaced, so the adapter
     * always sees the current entries.
     */
    private final List<MailEntry> accounts = new ArrayList<MailEntry>();
    private ArrayAdapter<MailEntry> adapter;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_mail_setting);
        ((TextView) findViewById(R.id.tv_title)).setText("邮箱设置");
        findViewById(R.id.iv_button).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(v -> onFinish());
        accountList = (ListView) findViewById(R.id.lv_accounts);
        findViewById(R.id.tv_add_account).setOnClickListener(v ->
                skipPage(new Intent(this, EmailLoginActivity.class), false));
    }

    @Override
    public void initLogic() {
        adapter = new ArrayAdapter<MailEntry>(this, R.layout.item_email_account, R.id.tv_name, accounts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                MailEntry entry = getItem(position);
                ((TextView) view.findViewById(R.id.tv_name)).setText("1".equals(entry.getSubject())
                        ? entry.getSender() + "（主帐号）" : entry.getSender());
                return view;
            }
        };
        accountList.setAdapter(adapter);
        accountList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, AccountDetailActivity.class);
            // The list position is passed as the index, so it matches the account's place in what
            // AppPrefs.getAccounts returned on the last resume.
            intent.putExtra("index", position);
            skipPage(intent, false);
        });
    }

    /**
     * The accounts are read again each time, as the detail screen changes them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        accounts.clear();
        accounts.addAll(AppPrefs.getAccounts());
        adapter.notifyDataSetChanged();
    }
}
