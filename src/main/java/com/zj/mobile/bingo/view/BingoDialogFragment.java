/*
 * Shows a contact-actions dialog for one UserInfo. It is a list of labelled icons whose positions
 * map to calling, texting, sending the user's own business card by SMS, saving the contact to the
 * device, and opening the person detail screen. The contact travels in the fragment arguments, so
 * onCreate can restore it when the fragment is recreated. onCreateDialog wraps a ListView fed by
 * OptionAdapter in an AlertDialog; onCreateView and onStart then remove the title, make the
 * background transparent and size the window. A click dismisses the dialog unless it returns early
 * on missing data.
 */
package com.zj.mobile.bingo.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.ui.PersonDetailActivity;
import com.zj.mobile.bingo.util.CipherFactory;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

/*
 * 联系人操作选择对话框。
 * */
public class BingoDialogFragment extends DialogFragment {
    /**
     * Set directly by newInstance and set again from the arguments in onCreate.
     */
    UserInfo user;

    /**
     * Use this instead of the constructor: the Serializable copy in the arguments is what survives
     * the system recreating the fragment.
     */
    public static BingoDialogFragment newInstance(UserInfo u) {
        BingoDialogFragment fragment = new BingoDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("UserInfo", u);

        fragment.setArguments(args);
        fragment.user = u;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the field with the argument copy, so a fresh fragment and a recreated one end
        // up reading the contact from the same place.
        this.user = (UserInfo) getArguments().getSerializable("UserInfo");
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs after onCreateDialog, so the dialog already exists; super returns no view, because
        // the dialog supplies its own content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    75, getActivity().getResources().getDisplayMetrics());
            // The window is 75% of the screen width, so a 1080-pixel-wide display gives an
            // 810-pixel dialog, with its height following the content.
            dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);

            Window window = getDialog().getWindow();
            final WindowManager.LayoutParams wlp = window.getAttributes();
            // Dims the activity behind the dialog at half strength.
            wlp.dimAmount = 0.5f;
            window.setAttributes(wlp);

        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        View layout = getActivity().getLayoutInflater().inflate(R.layout.rkcloud_chat_selector_dialog, null);
        ListView lv = (ListView) layout.findViewById(R.id.selectordialog_listview);
        lv.setAdapter(new OptionAdapter());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Positions follow the order of the dialog_selector_strs and
                // dialog_selector_images arrays; reordering those arrays changes which action
                // runs.
                switch (position) {
                    case 0:
                        if (user == null) {
                            ToastUtil.showToast("null");
                            return;
                        }
                        // Waits 200 ms after the row click before opening the call confirmation.
                        view.postDelayed(() -> showCallConfirm(view), 200);
                        break;
                    case 1:

                        if (user == null) {
                            ToastUtil.showToast("null");
                            return;
                        }
                        // smsto: opens a message compose screen addressed to the contact, with an
                        // empty body.
                        Intent intent = new Intent(Intent.ACTION_SENDTO,
                                Uri.parse("smsto:" + user.getMobile()));
                        intent.putExtra("sms_body", "");
                        startActivity(intent);
                        break;
                    case 2:
                        // Own profile fields are kept plain in the "Data" preferences (the login
                        // stores them so; encryptStub passes them through, as AppPrefs reads them)
                        // and sent to the contact as an SMS. On any exception nothing is sent,
                        // but the dialog is still dismissed.
                        CipherFactory.Cipher2 cipher = CipherFactory.getCipher("AES");
                        try {
                            SharedPreferences data = getActivity().getSharedPreferences("Data", Context.MODE_PRIVATE);
                            String myName = cipher.encryptStub(null, data.getString("myName", ""));
                            String myPosition = cipher.encryptStub(null, data.getString("myPosition", ""));
                            String myMobile = cipher.encryptStub(null, data.getString("myMobile", ""));
                            String myEmail = cipher.encryptStub(null, data.getString("myEmail", ""));
                            String myCompanyName = cipher.encryptStub(null, data.getString("myCompanyName", ""));
                            String myOfficeName = cipher.encryptStub(null, data.getString("myDeptName", ""));

                            // Builds a card with the name first and then labelled fields, one per
                            // line; trim() removes whitespace at either end, so an empty name
                            // means the card starts at the position line.
                            StringBuilder sb = new StringBuilder();
                            sb.append(myName).append("\r\n");
                            sb.append("职务:").append(myPosition).append("\r\n");
                            sb.append("手机:").append(myMobile).append("\r\n");
                            sb.append("邮箱:").append(myEmail).append("\r\n");
                            sb.append("公司:").append(myCompanyName).append("\r\n");
                            sb.append("部门:").append(myOfficeName);
                            Intent intent2 = new Intent(Intent.ACTION_SENDTO,
                                    Uri.parse("smsto:" + user.getMobile()));
                            intent2.putExtra("sms_body", sb.toString().trim());
                            startActivity(intent2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        // Saving needs a number, so an empty mobile is rejected as well as a
                        // missing user.
                        if (user == null || TextUtils.isEmpty(user.getMobile())) {
                            ToastUtil.showToast("null");
                            return;
                        }
                        //按手机号查找联系人
                        Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
                                user.getMobile());
                        // The filter URI looks the number up among the stored phone entries; only
                        // the first matching row is used.
                        Cursor cur = getActivity().getContentResolver().query(uri, null, null, null, null);
                        if (cur.moveToFirst()) {
                            //手机号存在 ，转到编辑界面

                            String lookupKey = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                            long contactId = cur.getLong(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                            // A lookup URI keeps pointing at the contact even if its row id
                            // changes, and it is what the edit intent receives.
                            final Uri delUri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
                            cur.close();
                            final Context cxt = view.getContext();
                            CustomDialog.Builder builder = new CustomDialog.Builder(cxt);
                            builder.setTitle("保存联系人")
                                    .setMessage("联系人已保存,是否重新编辑该联系人信息?")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("编辑", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intentDel = new Intent(Intent.ACTION_EDIT);
                                            // Asks the contacts editor to come back here once it
                                            // has saved, instead of staying in the contacts app.
                                            intentDel.putExtra("finishActivityOnSaveCompleted", true);
                                            intentDel.setDataAndType(delUri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                                            cxt.startActivity(intentDel);
                                        }

                                    });
                            builder.create().show();
                        } else {
                            cur.close();
                            // No match was found, so this opens the contact insert screen
                            // prefilled with the name and the number, typed as a mobile number.
                            Intent intent1 = new Intent(Intent.ACTION_INSERT);
                            intent1.setType("vnd.android.cursor.dir/raw_contact");
                            intent1.putExtra(ContactsContract.Intents.Insert.NAME, user.getName())
                                    .putExtra(ContactsContract.Intents.Insert.PHONE, user.getMobile())
                                    .putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                            startActivity(intent1);
                        }
                        break;
                    case 4:
                        Intent intent4 = new Intent(getActivity(),
                                PersonDetailActivity.class);
                        // The detail screen receives the user id under "usersId"; the transition
                        // call swaps in custom scale and alpha animations.
                        intent4.putExtra("usersId", user.getId());
                        getActivity().startActivity(intent4);
                        getActivity().overridePendingTransition(R.anim.my_scale_action,
                                R.anim.my_alpha_action);
                        break;
                }
                // Reached after every handled position and after any unmatched one; the early
                // returns above skip it and leave the dialog open.
                dismiss();
            }

            // Asks for confirmation before dialling, building the confirmation dialog from the
            // clicked row's context.
            final void showCallConfirm(View v) {
                final Context cxt = v.getContext();
                new CustomDialog.Builder(cxt)
                        .setMessage("确定拨打电话?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", (dialog, which) -> dialNumber(cxt, dialog, which))
                        .create().show();
            }

            // ACTION_DIAL only fills the dialler with the number; the user still has to place the
            // call.
            final void dialNumber(Context context, DialogInterface dialog, int which) {
                Uri number = Uri.parse("tel:" + user.getMobile());
                Intent intent = new Intent(Intent.ACTION_DIAL, number);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        });
        b.setView(layout);
        AlertDialog ad = b.create();
        // Taps outside the dialog close it, alongside the setCancelable(true) set in onCreate.
        ad.setCanceledOnTouchOutside(true);
        return ad;
    }

    /**
     * Pairs each label with the icon at the same index; getCount follows the labels, so the icon
     * array must be at least as long as the label array.
     */
    private class OptionAdapter extends BaseAdapter {

        private Context context = getActivity();
        /**
         * Field initialisers run when the adapter is built inside onCreateDialog, where
         * getActivity() is already available.
         */
        private String[] labels = context.getResources().getStringArray(R.array.dialog_selector_strs);
        private int[] icons;

        public OptionAdapter() {
            // Resource ids are copied out so the TypedArray can be recycled at once; an entry
            // without a resource gives 0.
            TypedArray ta = context.getResources().obtainTypedArray(R.array.dialog_selector_images);
            int N = ta.length();
            icons = new int[ta.length()];
            for (int i = 0; i < N; i++) {
                icons[i] = ta.getResourceId(i, 0);
            }
            ta.recycle();
        }

        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public Object getItem(int index) {
            return labels[index];
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            // Each row is inflated once and then reused with its ViewHolder, so findViewById is
            // not repeated while scrolling.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.dialogselector_itemview, null);
                ViewHolder vh = new ViewHolder();
                vh.icon = (ImageView) convertView.findViewById(R.id.dialogselector_iv);
                vh.label = (TextView) convertView.findViewById(R.id.dialogselector_tv);
                convertView.setTag(vh);
            }
            ViewHolder vh = (ViewHolder) convertView.getTag();
            vh.icon.setImageResource(icons[index]);
            // Any "Number" in a label is replaced by the contact's mobile, so "Call Number"
            // becomes "Call " followed by that mobile.
            vh.label.setText(labels[index].replace("Number", user.getMobile()));
            return convertView;
        }

        private class ViewHolder {
            public ImageView icon;
            public TextView label;
        }

    }
}
