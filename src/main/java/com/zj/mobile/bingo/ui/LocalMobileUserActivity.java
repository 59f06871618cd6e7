/*
 * Builds a list of phone-book contacts that have at least one number and shows it either for
 * browsing or for picking meeting participants. initLogic reads the contacts provider in sort-key
 * order, joins each contact with its space-stripped numbers, and keeps only contacts with numbers
 * in localUsers. setupListAdapter then picks the adapter from the chooseMember extra. The letter
 * bar listener and both adapters index into localUsers, so its order drives scrolling and section
 * headers. In picking mode ContactNumAdapter edits AppState.contactList directly, so selections
 * reach other screens without returning a result.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.adapter.LocalUserAdapter;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.LocalMobileNum;
import com.zj.mobile.bingo.bean.LocalMobileUser;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.RightCharacterListView;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 本地通讯录
 */
@NBSInstrumented
public class LocalMobileUserActivity extends BaseActivity implements View.OnClickListener{
    private TextView titleView = null;    //界面标题view
    private ImageView backView = null;          //返回按钮view
    private ListView listView = null;
    private RightCharacterListView letterBar = null;
    private List<LocalMobileUser> allContacts;
    private List<LocalMobileUser> localUsers;

    /**
     * Temporaries that hold the name and id of the last contact row read in initLogic; nothing
     * else in the class reads them.
     */
    private String displayName;
    private String contactId;
    private boolean chooseMember;
    /**
     * Created only in picking mode; onNumChecked uses it to match a tapped number to a stored
     * user.
     */
    private ChatDatabaseDao dbHelper;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_local_contact);
        backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("手机通讯录");

        letterBar = (RightCharacterListView) findViewById(R.id.rcl_bar);
        letterBar.setOnTouchingLetterChangedListener(letterListener);
        listView = (ListView) findViewById(R.id.lv_local_mobile_list);
    }

    @Override
    public void initLogic() {
        chooseMember = getIntent().getBooleanExtra("chooseMember",false);
        // 获取联系人列表
        allContacts = new ArrayList<>();
        // Rows come back ordered by the localized sort key, and that order is kept all the way
        // into localUsers, which the letter bar and section headers rely on.
        Cursor pCur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.SORT_KEY_PRIMARY}, null, null, "sort_key COLLATE LOCALIZED ASC");
        while (pCur.moveToNext()) {
            // 取得联系人名字
            int nameFieldColumnIndex = pCur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            displayName = pCur.getString(nameFieldColumnIndex);
            LocalMobileUser contact = new LocalMobileUser();
            contact.setName(displayName);
            // 取得联系人ID(唯一)
            int contactIdFieldColumnIndex = pCur.getColumnIndex(ContactsContract.Contacts._ID);
            contactId = pCur.getString(contactIdFieldColumnIndex);
            contact.setContactId(contactId);
            contact.setSortkey(pCur.getString(pCur.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY)));
            allContacts.add(contact);
        }
        pCur.close();

        // 获取联系人的电话号码
        Set<LocalMobileNum > contactInfos = new HashSet<LocalMobileNum>();
        Cursor phones = getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER, Phone.CONTACT_ID }, null, null, null);
        while (phones.moveToNext()) {
            LocalMobileNum info = new LocalMobileNum();
            // Spaces are stripped so that formatted and unformatted copies of a number compare
            // equal, both in the per-contact set below and against meet numbers in the adapter.
            String number = phones.getString(phones.getColumnIndex(Phone.NUMBER)).replace(" ","");
            String hashNumber = phones.getString(phones.getColumnIndex(Phone.CONTACT_ID));
            info.setNum(number);
            info.setContactId(hashNumber);
            contactInfos.add(info);
        }
        phones.close();

        localUsers = new ArrayList<>();
        // Joins contacts to numbers by contact id with a nested scan. A set per contact collapses
        // duplicates, so "138 0000" and "1380000" under one contact become a single entry.
        // Contacts with no number are dropped, and the order of numbers within a contact follows
        // the HashSet, not the provider.
        for(int i = 0; i < allContacts.size(); i++){
            Set<String> nums = new HashSet<>();
            LocalMobileUser user = allContacts.get(i);
            for(LocalMobileNum num : contactInfos){
                if(num.getContactId().equals(user.getContactId())){
                    nums.add(num.getNum());
                }
            }
            if(nums.size() > 0){
                user.setNums(new ArrayList<>(nums));
                localUsers.add(user);
            }
        }
        // Only localUsers is used after this point, so the full contact list is released.
        allContacts.clear();
        allContacts = null;
        setupListAdapter();       //设置列表显示
    }
    /**
     * 设置列表显示
     */
    private void setupListAdapter(){
        // Picking mode needs dbHelper before any number can be tapped, so it is created here ahead
        // of the adapter.
        if(chooseMember){
            dbHelper = new ChatDatabaseDao();
            int meetNumType = getIntent().getIntExtra("meetNumType",0);
            ContactNumAdapter adapter = new ContactNumAdapter(meetNumType);
            listView.setAdapter(adapter);
        }else{
            LocalUserAdapter adapter = new LocalUserAdapter(this, localUsers);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(LocalMobileUserItemClickListener.create(this));
        }
    }
    /**
     * 响应联系人列表项点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    final void onContactItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(LocalMobileUserActivity .this, LocalContactDetailActivity.class);
        intent.putExtra("contactId", localUsers.get(position).getContactId());
        intent.putExtra("name", localUsers.get(position).getName());
        skipPage(intent, false);
    }

    /**
     * 字母索引选择监听器
     */
    private RightCharacterListView.LetterChangedListener letterListener = new RightCharacterListView.LetterChangedListener() {
        // "#" scrolls to the top. Any other letter is compared, case-sensitively, with the
        // upper-cased first character of each sort key in list order; rows whose key is empty or
        // starts outside A–Z are skipped. The first row whose initial equals the letter, or
        // already passes it, is selected, so with groups A, B and F a tap on D lands on the first
        // F row. If every initial is below the letter, the list does not move.
        @Override
        public void onLetterChanged(String letter) {
            if (letter == null || letter.length() == 0) {     //如果字符为空，则不执行滚动操作
                return;
            }
            try {
                if ("#".equalsIgnoreCase(letter)) {
                    listView.setSelection(0);      //索引为#，默认定位第一个
                } else {
                    char letterToChar = letter.charAt(0);
                    for (int i=0; i<localUsers.size(); i++) {
                        String sortKey = localUsers.get(i).getSortkey();
                        if (sortKey == null || sortKey.length() < 1) {
                            continue;
                        }
                        char strInitial = sortKey.toUpperCase().charAt(0);
                        if (strInitial >= 'A' && strInitial <= 'Z') {
                            if (strInitial == letterToChar) {     //如果首字母相同，列表跳转
                                listView.setSelection(i);
                                break;
                            } else if (strInitial > letterToChar) {
                                if (i > 0) {
                                    listView.setSelection(i);
                                    break;
                                } else if (i == 0) {
                                    listView.setSelection(0);
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    public void onClick(View v) {
        // The tracing enter and exit calls bracket the whole handler, so new cases belong between
        // them.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_back:        //返回按钮
                onFinish();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Lists each contact with one tappable row per number and a check icon showing whether that
     * number is a friend, already picked, or free. contacts is the same list object held in
     * AppState.contactList, not a copy, so every add or remove in onNumChecked changes the shared
     * selection.
     */
    class ContactNumAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        /**
         * Mode passed in as meetNumType; the value 3 makes onNumChecked refuse the user's own
         * numbers.
         */
        private int meetType;
        private List<UserInfo> contacts = new ArrayList<>();

        public ContactNumAdapter(int meetType) {
            this.inflater = LayoutInflater.from(LocalMobileUserActivity.this);
            this.contacts = AppState.contactList;
            this.meetType = meetType;
        }

        @Override
        public int getCount() {
            return localUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return localUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are recycled, but the number rows inside ll_content are cleared and inflated
            // afresh on every call, so a recycled view never keeps another contact's numbers.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.contact_choose_localitem, null, false);
            }
            LinearLayout content = (LinearLayout) convertView.findViewById(R.id.ll_content);
            content.removeAllViews();
            TextView name = (TextView) convertView.findViewById(R.id.tv_name);
            View line1 = convertView.findViewById(com.lantavel.demo.R.id.line1);
            View line2 = convertView.findViewById(R.id.line2);
            final LocalMobileUser user = localUsers.get(position);
            final List<String> nums = user.getNums();  //本地用户对应的多个号码
            name.setText(user.getName());
            // The last contact shows line2 instead of line1 as its divider.
            if (position == getCount() - 1) {
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
            } else {
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
            }
            for (int j = 0; j < nums.size(); j++) {
                final String str = nums.get(j);
                LinearLayout view = (LinearLayout) inflater.inflate(R.layout.contact_choose_localnums, null);
                RelativeLayout rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
                final ImageView mobilecheck = (ImageView) view.findViewById(R.id.iv_mobile_check);
                TextView num = (TextView) view.findViewById(R.id.tv_local_mobile);
                View line = view.findViewById(R.id.line);
                // The last number of a contact hides its divider line.
                if (nums.size() - 1 == j) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
                num.setText(str);

                // Icons are chosen in order: a number found in AppState.friendList shows the exist
                // icon, otherwise one in the picked contacts shows the selected icon, otherwise
                // the normal icon. Matching is exact string equality against getMeetNum.
                List<UserInfo> userInfos = AppState.friendList;
                boolean exist = false;
                for (UserInfo userInfo : userInfos) {
                    if (userInfo.getMeetNum().equals(str)) {
                        mobilecheck.setBackgroundResource(R.drawable.contact_check_exist);
                        exist = true;
                        break;
                    }
                }
                boolean selected = false;
                if (!exist) {
                    for (int i = 0; i < contacts.size(); i++) {
                        if (contacts.get(i).getMeetNum().equals(str)) {
                            mobilecheck.setBackgroundResource(R.drawable.contact_check_selected);
                            selected = true;
                            break;
                        }
                    }
                }
                if (!selected && !exist) {
                    mobilecheck.setBackgroundResource(R.drawable.contact_check_nomal);
                }
                // exist is fixed when the row is built; a tap on a friend's number toggles nothing
                // in onNumChecked.
                rl_item.setOnClickListener(LocalMobileUserViewClickListener.create(this, str, exist, mobilecheck, user));
                content.addView(view);
            }
            TextView hideView = (TextView) convertView.findViewById(R.id.tv_hide);
            String sortKey = user.getSortkey();
            if (sortKey != null && !"".equals(sortKey)) {
                char currentLetter = sortKey.toUpperCase().charAt(0);
                // '0' stands for no previous initial, used for the first row and when the previous
                // sort key is empty.
                char previousLetter = '0';
                if (position >= 1) {
                    String previousKey = localUsers.get(position - 1).getSortkey();
                    if (previousKey != null && !"".equals(previousKey)) {
                        previousLetter = previousKey.toUpperCase().charAt(0);
                    }
                }
                // A letter header appears only where the initial changes from the row above, so
                // keys "an", "bo", "bu" give headers A, B and none. Rows with a non-letter initial
                // show "#" only when no previous initial was found.
                if ((currentLetter >= 'A' && currentLetter <= 'Z') && previousLetter != currentLetter) {
                    hideView.setText("" + currentLetter);
                    hideView.setVisibility(View.VISIBLE);
                } else if (!(currentLetter >= 'A' && currentLetter <= 'Z') && previousLetter == '0') {
                    hideView.setText("#");
                    hideView.setVisibility(View.VISIBLE);
                } else {
                    hideView.setVisibility(View.GONE);
                }
            } else {
                hideView.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Toggles one number in the shared selection. In mode 3, picking the user's own mobile or
         * phone is refused with a toast. Numbers belonging to friends are left alone. A number
         * already picked is removed and its icon reset; otherwise it is looked up in tb_users_info
         * by mobile or phone.
         */
        final void onNumChecked(String str, boolean exist, ImageView mobilecheck, LocalMobileUser user, View view) {
            if (meetType == 3) {
                String myNum = AppPrefs.getUserMobile();
                String hostNum = AppPrefs.getUserPhone();
                if (str.equals(myNum) || (hostNum != null && str.equals(hostNum))) {
                    ToastUtil.showToast("会议室发起时，不能选择自己参会");
                    return;
                }
            }
            if (!exist) {
                boolean tag = false;
                for (int i = 0; i < contacts.size(); i++) {
                    if (contacts.get(i).getMeetNum().equals(str)) {
                        tag = true;
                        mobilecheck.setBackgroundResource(R.drawable.contact_check_nomal);
                        contacts.remove(i);
                        break;
                    }
                }
                if (!tag) {
                    //从数据库中查找该号码对应的用户
                    UserInfo info = dbHelper.<UserInfo>queryFirst("tb_users_info", UserInfo.class, "mobile=? or phone=?", new String[]{str, str}, null, null, null);
                    // A stored user not flagged deleted gets numType 1 when picked by mobile and 2
                    // when picked by phone, and any earlier entry with the same user id is removed
                    // first, so picking a second number of one user replaces the first rather than
                    // adding the user twice.
                    if (info != null && !info.getDel_flag().equals("1")) {
                        String mobile = info.getMobile();
                        String phone = info.getPhone();
                        info.setMeetNum(str);
                        if (str.equals(mobile)) {
                            info.setNumType(1);
                        } else if (phone != null && str.equals(phone)) {
                            info.setNumType(2);
                        }
                        for (int k = 0; k < contacts.size(); k++) {
                            if (contacts.get(k).getId().equals(info.getId())) {
                                contacts.remove(k);
                                break;
                            }
                        }
                    } else {
                        // Numbers with no usable stored user become an ad hoc entry of numType 4
                        // whose id is the number itself.
                        info = new UserInfo();
                        info.setMeetNum(str);
                        info.setName(user.getName());
                        info.setNumType(4);
                        info.setId(str);
                    }
                    contacts.add(info);
                    mobilecheck.setBackgroundResource(R.drawable.contact_check_selected);
                }
            }

        }

    }
}
