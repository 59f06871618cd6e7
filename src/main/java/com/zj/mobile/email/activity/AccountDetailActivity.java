/*
 * Shows one saved mail account, picked by the "index" extra from the list AppPrefs returns, and
 * lets the user make it the main account, delete it, or open ChangeSignActivity to edit its
 * signature. Each action edits that in-memory list and writes it back with AppPrefs.saveAccounts.
 * The main-account and delete actions then post "refreshAccounts" on EventBus and close the
 * screen. The main account is the entry whose subject is "1", and setting a new one clears the
 * flag on the previous holder. onResume reloads the list so that a signature saved elsewhere is
 * shown on return.
 */
package com.zj.mobile.email.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.email.adapter.MailEntry;
import com.zj.mobile.email.helper.RealmEmailStore;

import core.helper.StringUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * des:帐号详情
 */
public class AccountDetailActivity extends BaseActivity {
    private ImageView backButton;
    private ImageView rightButton;
    private TextView titleView;

    private TextView mailNameView, mailSignView, mainAccountView, deleteAccountView;
    /**
     * Loaded from AppPrefs and reloaded in onResume; index and currentAccount point into this
     * list.
     */
    private List<MailEntry> accounts;

    private RelativeLayout signLayout;
    private int index = 0;
    private MailEntry currentAccount;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_account_detail);
        accounts = AppPrefs.getAccounts();
        // A missing extra falls back to the first account; an index outside the list makes get
        // throw.
        index = getIntent().getIntExtra("index", 0);
        currentAccount = accounts.get(index);
        backButton = (ImageView) findViewById(R.id.iv_back);
        rightButton = (ImageView) findViewById(R.id.iv_button);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("帐号详情");
        rightButton.setVisibility(View.GONE);
        signLayout = (RelativeLayout) findViewById(R.id.layout_sign);

        backButton.setOnClickListener(v -> onFinish());
        mailNameView = (TextView) findViewById(R.id.tv_mail_name);
        mailSignView = (TextView) findViewById(R.id.tv_mail_sign);
        mainAccountView = (TextView) findViewById(R.id.tv_main_account);
        deleteAccountView = (TextView) findViewById(R.id.tv_del_account);
        mailNameView.setText(currentAccount.getSender());
        String sign = currentAccount.getTag();

        if (StringUtils.isNullOrEmpty(sign)) {
            mailSignView.setText("此用户很懒什么也没留下");
        } else {
            // Each line break becomes a dash so the signature shows on one line, e.g. "Hi\r\nBob"
            // is shown as "Hi-Bob".
            String signs = sign.replaceAll("(\r\n|\r|\n|\n\r)", "-");
            mailSignView.setText(signs);
        }

        // The main-account action and its divider are hidden when this entry already has subject
        // "1".
        if (currentAccount.getSubject().equals("1")) {//判断是否是主账号
            mainAccountView.setVisibility(View.GONE);
            findViewById(R.id.line2).setVisibility(View.GONE);
        } else {
            mainAccountView.setVisibility(View.VISIBLE);
        }

        mainAccountView.setOnClickListener(v -> {
            // Clears the previous main flag first, stopping at the first match, so that only the
            // chosen entry ends up with "1".
            for (int i = 0; i < accounts.size(); i++) {
                if (accounts.get(i).getSubject().equals("1")) {
                    accounts.get(i).setSubject("0");
                    break;
                }
            }
            currentAccount.setSubject("1");
            // Moves the entry to the front, e.g. [A main, B, C] with index 2 becomes [C main, A,
            // B].
            accounts.add(0, accounts.remove(index));
            AppPrefs.saveAccounts(accounts);
            ToastUtil.showToast("主帐号设置成功");
            EventBus.getDefault().post("", "refreshAccounts");
            onFinish();
        });

        deleteAccountView.setOnClickListener(v -> {
            MailEntry mailEntry = accounts.get(index);
            // Entries with isChecked true are kept, and only a toast is shown.
            if (mailEntry.isChecked()) {
                ToastUtil.showToast("无法删除当前账号绑定的邮箱");
                return;
            }
            accounts.remove(index);
            AppPrefs.saveAccounts(accounts);
            if (accounts.size() > 0) {
                // currentAccount still refers to the removed entry, so this checks whether the
                // deleted one was main; if it was, the first remaining entry takes the flag and
                // the list is saved again.
                if (currentAccount.getSubject().equals("1")) {//删除的是主账号
                    //设置第一个为主账号
                    accounts.get(0).setSubject("1");
                }
                AppPrefs.saveAccounts(accounts);
            } else {
                //关闭收件箱以及邮箱设置
                ChatApplication.getInstance().getActivityManager().finishActivityOfClass(InBoxActivity.class);
                ChatApplication.getInstance().getActivityManager().finishActivityOfClass(MailSettingActivity.class);
                Intent i = new Intent(this, EmailLoginActivity.class);
                skipPage(i, false);
            }
            // Both stores are named from the deleted account's sender, so only that account's
            // cached inbox and detail data are wiped.
            RealmConfiguration realmConfigInBox = new RealmConfiguration.Builder().name("inbox" + currentAccount.getSender()
                    + ".realm").schemaVersion(0).build();
            RealmConfiguration realmConfigmailDetail = new RealmConfiguration.Builder().name("mailDetail" + currentAccount.getSender()
                    + ".realm").schemaVersion(0).build();
            Realm mailDetailRealm = Realm.getInstance(realmConfigmailDetail);
            Realm inboxRealm = Realm.getInstance(realmConfigInBox);
            RealmEmailStore mailDetailStore = new RealmEmailStore(mailDetailRealm);
            RealmEmailStore inboxStore = new RealmEmailStore(inboxRealm);
            mailDetailStore.deleteAll();
            inboxStore.deleteAll();
            Toast.makeText(AccountDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
            //刷新账号列表
            EventBus.getDefault().post("", "refreshAccounts");
            onFinish();
        });

        // Passes the same index so that ChangeSignActivity edits the same list position; onResume
        // shows the new text afterwards.
        signLayout.setOnClickListener(v -> {
            Intent i = new Intent(this, ChangeSignActivity.class);
            i.putExtra("index", index);
            skipPage(i, false);
        });
    }

    @Override
    public void initLogic() throws UnsupportedOperationException {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads from AppPrefs because ChangeSignActivity saves its own copy of the list, not
        // this field.
        accounts = AppPrefs.getAccounts();
        currentAccount = accounts.get(index);
        if (StringUtils.isNullOrEmpty(currentAccount.getTag())) {
            mailSignView.setText("此用户很懒什么也没留下");
        } else {
            mailSignView.setText(currentAccount.getTag().replaceAll("(\r\n|\r|\n|\n\r)", "-"));
        }
    }
}
