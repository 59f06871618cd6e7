/*
 * Handles taps on a contact detail row whose text was split into a label and a value. The landline
 * and mobile labels open a confirm dialog that dials the value. The email label opens mail
 * composing or mail login. The department label opens a department list, but only when the account
 * is not a company account. Every branch reads context and contactInfo from the owning
 * ContactDetailAdapter, and that context must be an Activity for the transition calls.
 */
package com.zj.mobile.bingo.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.zj.mobile.bingo.bean.DeptInfo;
import com.zj.mobile.bingo.ui.CompanyContactShowMoreListActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;
import com.zj.mobile.email.activity.EmailLoginActivity;
import com.zj.mobile.email.activity.WriteMailActivity;
import com.zj.mobile.email.adapter.MailEntry;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
class ContactClickListener implements View.OnClickListener {
    final ContactDetailAdapter adapter;
    /**
     * parts is the row text split on "#": parts[0] is the label and parts[1] is the value. Only
     * two-part rows react to a tap.
     */
    final String[] parts;

    ContactClickListener(ContactDetailAdapter adapter, String[] parts) {
        this.adapter = adapter;
        this.parts = parts;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // One-part rows, and rows with any other label, fall through to the trace exit without
        // doing anything.
        if (parts.length == 2) {
            if (!TextUtils.equals(parts[0], "固话") && !TextUtils.equals(parts[0], "手机")) {
                if (TextUtils.equals(parts[0], "邮箱")) {
                    String email = parts[1];
                    List<MailEntry> mailEntries = AppPrefs.getMailAccounts();
                    Intent intent;
                    // When mail accounts are saved, the composer opens with the index of the first
                    // account whose getSubject() is "1". For example, subjects "0","1","1" give
                    // index 1, and if nothing matches, curAccountIndex is not put. With no
                    // accounts, mail login opens marked as a first login.
                    if (mailEntries != null && mailEntries.size() > 0) {
                        intent = new Intent(adapter.context, WriteMailActivity.class);
                        for (int j = 0; j < mailEntries.size(); ++j) {
                            if (TextUtils.equals(mailEntries.get(j).getSubject(), "1")) {
                                intent.putExtra("curAccountIndex", j);
                                break;
                            }
                        }
                    } else {
                        intent = new Intent(adapter.context, EmailLoginActivity.class);
                        intent.putExtra("firstLogin", "1");
                    }

                    // Both target activities receive the tapped address and the "addressbook"
                    // source.
                    intent.putExtra("emailAdd", email);
                    intent.putExtra("from", "addressbook");
                    adapter.context.startActivity(intent);
                    ((Activity) adapter.context).overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                } else if (TextUtils.equals(parts[0], "部门") && !AppPrefs.isCompanyAccount()) {

                    // contactInfo must already be set through setContactInfo, because its
                    // getContent() is read below.
                    Intent intent = new Intent(adapter.context, CompanyContactShowMoreListActivity.class);
                    ArrayList<DeptInfo> list = new ArrayList<>();

                    if (adapter.contactInfo.getContent().getDepts() != null) {
                        list.addAll(adapter.contactInfo.getContent().getDepts());
                        int size = list.size();
                        if (size > 0) {
                            // superDeptName is the last entry of the depts list; for example,
                            // depts A then B give B. When there are no depts, it is left out.
                            intent.putExtra("superDeptName", list.get(size - 1).getName());
                        }
                    }

                    // tDept pairs the tapped department name with the user's office id from the
                    // contact response.
                    DeptInfo tDept = new DeptInfo();
                    tDept.setName(parts[1]);
                    tDept.setId(adapter.contactInfo.getContent().getUserMap().getOffice_id());

                    intent.putExtra("DeptList", list);
                    intent.putExtra("tDept", tDept);
                    adapter.context.startActivity(intent);
                    ((Activity) adapter.context).overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
            } else {
                // A value containing "*" opens no dialog. The trace exit is called before this
                // early return so that enter and exit stay paired.
                if (parts[1].contains("*")) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // Cancel has no listener. Confirm calls dialNumber through CallDialogListener with
                // this row's parts.
                CustomDialog dialog = new CustomDialog.Builder(adapter.context).setMessage("确定拨打电话?").setNegativeButton(R.string.rkcloud_chat_btn_cancel, null).setPositiveButton(R.string.rkcloud_chat_btn_confirm, CallDialogListener.create(this, parts)).create();
                dialog.show();
            }

        }
        NBSEventTraceEngine.onClickEventExit();
    }

    final void dialNumber(String[] parts, DialogInterface dialog, int which) {
        // ACTION_DIAL fills the dialer with "tel:" plus the value, for example "tel:12345", and
        // leaves placing the call to the user.
        Uri uri = Uri.parse("tel:" + parts[1]);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(intent);
        ((Activity) adapter.context).overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
    }
}
