/*
 * Shows the contacts tab: a header row of entry points, then frequent contacts read from the local
 * chat database and sorted by their head character. A letter bar on the right lists the initials
 * found in that list and scrolls the ListView to the matching section. frequentList is shared by
 * the adapter, the letter bar, the letter listener and the item click handler, and each reload
 * replaces it with a newly queried list. The first load waits until the view exists and the page
 * is visible. Later reloads come from the "loadMyFrequentFinish" event or from the updateFriend
 * preference flag in onResume, and only take effect after that first load has run.
 */
package com.zj.mobile.bingo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvonor.gdmobileimoa.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zj.mobile.bingo.base.BaseFragment;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.base.Constants;
import com.zj.mobile.bingo.bean.DeptInfo;
import com.zj.mobile.bingo.bean.FrequentByIdContent;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.view.BingoDialogFragment;
import com.zj.mobile.bingo.view.RightCharacterListView;
import com.zj.mobile.moments.widget.CircleImageView;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@NBSInstrumented
public class ContactFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {

    public static ContactFragment sInstance = null;
    private View rootView;

    private ListView memberListView = null;
    private RightCharacterListView letterBar = null;
    private LayoutInflater inflater = null;
    /**
     * Holds the sorted contacts in display order; list row i + 1 shows item i because of the
     * header view.
     */
    private List<FrequentByIdContent> frequentList = new ArrayList<>();
    /**
     * Stays null until loadContacts runs, and refresh uses that null as its sign that nothing has
     * been loaded yet.
     */
    private ChatDatabaseDao frequentDao;
    private ContactAdapter adapter;
    private RelativeLayout searchLayout, companyListLayout, myDeptLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.d("ContactFragment 1 enter");
        rootView = inflater.inflate(R.layout.fragment_contact, container,
                false);
        // Registered here and unregistered in onDestroy, so refresh can receive events for the
        // fragment's whole lifetime, even while its view is gone.
        EventBus.getDefault().register(this);
        initViews();
        // Must be set before lazyLoad, whose first check needs it; the visibility flag is set
        // elsewhere, so this call may load nothing and leave the load to a later lazyLoad.
        isViewCreated = true;
        lazyLoad();

        return rootView;
    }

    private void initViews() {

        // Any exception, such as a view missing from the layout, ends the remaining setup and is
        // only printed, so later listeners stay unset.
        try {
            inflater = LayoutInflater.from(getActivity());

            ImageView iv_back = (ImageView) rootView.findViewById(R.id.iv_back);
            iv_back.setVisibility(View.GONE);
            TextView titleView = (TextView) rootView.findViewById(R.id.tv_title);
            titleView.setText(R.string.tab_contact);
            TextView rightView = (TextView) rootView.findViewById(R.id.tv_right);
            rightView.setVisibility(View.GONE);

            memberListView = (ListView) rootView.findViewById(R.id.lv_members);
            // Inflated with no parent and added as a list header, so it scrolls with the contacts
            // and takes list position 0.
            LinearLayout headlayout = (LinearLayout) inflater.inflate(R.layout.contact_head, null);
            memberListView.addHeaderView(headlayout);
            searchLayout = (RelativeLayout) headlayout.findViewById(R.id.rl_search);
            companyListLayout = (RelativeLayout) headlayout.findViewById(R.id.rl_companylist);
            myDeptLayout = (RelativeLayout) headlayout.findViewById(R.id.rl_mydept);
            letterBar = (RightCharacterListView) rootView.findViewById(R.id.rcl_bar);
            letterBar.setOnTouchingLetterChangedListener(letterChangedListener);

            searchLayout.setOnClickListener(this);
            companyListLayout.setOnClickListener(this);
            myDeptLayout.setOnClickListener(this);
            // The other entries onClick handles (phone book, my groups, meeting rooms, service accounts)
            for (int entry : new int[]{R.id.rl_mylocal_contact, R.id.rl_mygroup, R.id.rl_meet_room, R.id.rl_myServiceId}) {
                headlayout.findViewById(entry).setOnClickListener(this);
            }
            // The header itself has no case in onClick, so a tap on it only passes through the
            // trace calls there.
            headlayout.setOnClickListener(this);
            memberListView.setOnItemClickListener((parent, view, position, id) -> onMemberItemClick(parent, view, position, id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the detail screen for the tapped contact, passing its fre_user_id as the "usersId"
     * extra.
     */
    final void onMemberItemClick(AdapterView<?> parent, View view, int position, long id){
        // Skipped when DeviceUtil.isFastClick() reports true, as in every other click path here.
        if (!DeviceUtil.isFastClick()) {
            Intent intent = new Intent(getActivity(), PersonDetailActivity.class);
            // position - 1 skips the list header view
            intent.putExtra("usersId", frequentList.get(position - 1).getFre_user_id());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
        }
    }

    /**
     * Loads at most once, and only after all three flags agree; isDataLoaded is set only after the
     * posted task has run.
     */
    @Override
    protected void lazyLoad() {
        if (isViewCreated && isVisibleToUser && !isDataLoaded) {
            showLoading();
            // The Handler is bound to the thread that calls lazyLoad, so the query, adapter
            // creation and hideLoading run there 300 ms after showLoading.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadContacts();
                    isDataLoaded = true;
                    hideLoading();
                }
            }, 300);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d("ContactFragment 2 enter");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A true flag triggers a reload; refresh clears it only when data was already loaded,
        // otherwise the flag stays set for a later resume.
        if (AppPrefs.getBoolean("Data", "updateFriend", false)) {
            refresh("");
        }
        LogUtil.d("ContactFragment 3 enter");
    }

    /**
     * The event's string argument is not used; the method re-queries the whole friends table
     * instead of applying a change.
     */
    @Subscriber(tag = "loadMyFrequentFinish")
    public void refresh(String progress) {
        if (frequentDao != null) {
            frequentList = frequentDao.queryAll(
                    DatabaseHelper.friendsInfoTable, FrequentByIdContent.class);
            Collections.sort(frequentList, new HeadcharComparator());
            // Reuses the adapter built by loadContacts, which must therefore have run first; the
            // frequentDao check ensures that.
            adapter.replaceAll(frequentList);
            updateLetterBar();
            AppPrefs.putBoolean("Data", "updateFriend", false);
        }
    }


    /**
     * Creates the DAO and the adapter that refresh depends on, and binds the list to the
     * application context rather than the activity.
     */
    public void loadContacts() {
        frequentDao = new ChatDatabaseDao();
        frequentList = frequentDao.queryAll(
                DatabaseHelper.friendsInfoTable, FrequentByIdContent.class);
        Collections.sort(frequentList, new HeadcharComparator());
        adapter = new ContactAdapter(ChatApplication.getContext(), R.layout.contactmylist_item, frequentList);
        memberListView.setAdapter(adapter);
        updateLetterBar();
    }

    /**
     * Rebuilds the letter bar from the current frequentList; it must run after each reload so the
     * bar lists the same initials as the list.
     */
    private void updateLetterBar() {
        List<String> strList = new ArrayList<String>();
        for (int i = 0; i < frequentList.size(); i++) {
            String headchar = frequentList.get(i).getHeadchar();
            // Null or empty head characters are left off the bar, though their contacts stay in
            // the list.
            if (headchar == null || headchar.length() < 1) {
                continue;
            }
            strList.add(headchar.toUpperCase());
        }
        // TreeSet removes duplicates and sorts by String order; for example, head characters "b",
        // "B" and "a" become ["A", "B"]. The whole head character is uppercased, so a multi-letter
        // value becomes its own entry.
        List<String> finals = new ArrayList<String>(
                new TreeSet<String>(strList));

        if (finals.size() > 0) {
            String[] stringArray = finals.toArray(new String[0]);
            letterBar.setLetterArray(stringArray);
        } else {
            // With no initials the bar gets one empty entry, which the letter listener ignores.
            letterBar.setLetterArray(new String[]{""});
        }
        letterBar.invalidate();
    }

    /**
     * Maps a touched letter to a list position by scanning frequentList in order, so it depends on
     * the list being sorted by initial.
     */
    private RightCharacterListView.LetterChangedListener letterChangedListener = new RightCharacterListView.LetterChangedListener() {
        @Override
        public void onLetterChanged(String s) {
            if (s == null || s.length() == 0) {
                return;
            }
            try {
                // "#" jumps to position 0, the header row, which comes before every contact.
                if ("#".equalsIgnoreCase(s)) {
                    memberListView.setSelection(0);
                } else {
                    char c = s.charAt(0);
                    // Only the first character of the touched letter is compared, and entries
                    // whose initial is not A to Z are skipped.
                    for (int i = 0; i < frequentList.size(); i++) {
                        String headchar = frequentList.get(i).getHeadchar();
                        if (headchar == null || headchar.length() < 1) {
                            continue;
                        }
                        String firstChar = headchar.toUpperCase();
                        char s1 = firstChar.charAt(0);
                        if (s1 < 'A' || s1 > 'Z') {
                            continue;
                        }
                        // An exact match selects i + 1 to account for the header row.
                        if (s1 == c) {
                            memberListView.setSelection(i + 1);
                            break;
                        } else if (s1 > c) {
                            if (i > 0) {
                                memberListView.setSelection(i);
                            } else if (i == 0) {
                                memberListView.setSelection(0);
                            }
                            break;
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
        // Enter and exit trace calls bracket the whole switch, so each click is recorded even when
        // no case matches.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_search:
                if (!DeviceUtil.isFastClick()) {
                    MobclickAgent.onEvent(getActivity(), "tongxunlusousuo");
                    intent = new Intent();
                    intent.setClass(getActivity(), MySearchActivity.class);
                    intent.putExtra("searchRange", "contact");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;
            case R.id.rl_companylist:
                try {
                    if (!DeviceUtil.isFastClick()) {
                        MobclickAgent.onEvent(getActivity(), "qiyetongxunlu");
                        intent = new Intent(getActivity(), CompanyContactChooseListActivity.class);
                        // The company entry opens the chooser at a top level named after the
                        // user's company, with an empty id and an empty department path.
                        DeptInfo info = new DeptInfo();
                        info.setName(AppPrefs.getMyCompanyName());
                        info.setId("");
                        intent.putExtra("tDept", info);
                        intent.putExtra("DeptList", new ArrayList<>());
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_mylocal_contact:
                if (!DeviceUtil.isFastClick()) {
                    MobclickAgent.onEvent(getActivity(), "shoujitongxunlu");
                    startActivity(new Intent(getActivity(), LocalMobileUserActivity.class));
                    getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;
            case R.id.rl_mygroup:
                if (!DeviceUtil.isFastClick()) {
                    MobclickAgent.onEvent(getActivity(), "wodequn");
                    startActivity(new Intent(getActivity(), MyGroupActivity.class));
                    getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;
            case R.id.rl_meet_room:
                if (!DeviceUtil.isFastClick()) {
                    MobclickAgent.onEvent(getActivity(), "huiyishi");
                    intent = new Intent(getActivity(), MeetRoomListActivity.class);
                    intent.putExtra("target", "instantConference");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;
            case R.id.rl_mydept:
                try {
                    if (!DeviceUtil.isFastClick()) {
                        MobclickAgent.onEvent(getActivity(), "qiyetongxunlu");
                        intent = new Intent(getActivity(), CompanyContactChooseListActivity.class);
                        // The "my department" entry passes a blank DeptInfo and uses the "mydept"
                        // target to choose the starting point.
                        DeptInfo deptInfo = new DeptInfo();
                        intent.putExtra("tDept", deptInfo);
                        intent.putExtra("DeptList", new ArrayList<>());
                        intent.putExtra("target", "mydept");
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Opens the followed service accounts; isAllService false asks for the followed list
            // rather than all services.
            case R.id.rl_myServiceId:
                if (!DeviceUtil.isFastClick()) {
                    intent = new Intent();
                    intent.setClass(getActivity(), com.zj.mobile.bingo.im.MyFollowServiceListActivity.class);
                    intent.putExtra("isAllService", false);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreateView; after this the fragment receives no refresh
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds each FrequentByIdContent to a contactmylist_item row and adds the phone dialog and the
     * section header for each letter.
     */
    class ContactAdapter extends com.classic.adapter.CommonAdapter<FrequentByIdContent> {

        public ContactAdapter(Context mContext, int layoutId,
                              List<FrequentByIdContent> mDatas) {
            super(mContext, layoutId, mDatas);
        }


        @Override
        public void onUpdate(com.classic.adapter.BaseAdapterHelper holder, final FrequentByIdContent info,
                         int position) {
            // The bottom divider appears only on the last row.
            holder.setVisible(R.id.line3, position == getCount() - 1);
            holder.setVisible(R.id.tv_checkstate, false);

            holder.setText(R.id.tv_groupname, info.getName());

            holder.setText(R.id.tv_position, info.getPosition());
            String url = Constants.imageBaseUrl + info.getPhoto();
            CircleImageView iv_photo = (CircleImageView) holder
                    .getView(R.id.iv_photo);
            LogUtil.d("info.getPhoto() =eee " + info.getPhoto());

            // With a photo path, the loader gets the full URL and the contact's sex so it can show
            // a fallback. Without one, sex "1" or "0" gives the male icon, and any other value,
            // null included, gives the female icon.
            if (!TextUtils.isEmpty(info.getPhoto())) {
                GlideImageLoader.loadAvatarFallback(getActivity(), url, iv_photo, info.getSex());
            } else {
                if (TextUtils.equals(info.getSex(), "1")
                        || TextUtils.equals(info.getSex(), "0")) {
                    iv_photo.setImageResource(R.drawable.default_male_icon);
                } else {
                    iv_photo.setImageResource(R.drawable.default_female_icon);
                }
            }

            // An empty number, or one containing "*", hides the phone area. The listener is also
            // cleared, since a row view can be reused and might keep the previous contact's
            // listener.
            if (TextUtils.isEmpty(info.getMobile()) || info.getMobile().contains("*")) {
                holder.setVisible(R.id.rl_phonenumber_tv, false);
                holder.setOnClickListener(R.id.rl_phonenumber_tv, (View.OnClickListener) null);
            } else {
                holder.setVisible(R.id.rl_phonenumber_tv, true);
                holder.setText(R.id.phonenumber_tv, info.getMobile());
                holder.setOnClickListener(R.id.rl_phonenumber_tv, view -> showUserDialog(info, view));
            }

            TextView tvhide = (TextView) holder.getView(R.id.tv_hide);
            TextView line1 = (TextView) holder.getView(R.id.line1);
            TextView line4 = (TextView) holder.getView(R.id.line4);
            TextView line2 = (TextView) holder.getView(R.id.line2);

            // Section header: shown on the first item of each initial letter;
            // non-letter initials get a "#" header only when nothing precedes them
            String headchar = info.getHeadchar();
            if (headchar != null && !"".equalsIgnoreCase(headchar)) {
                char firstChar = headchar.toUpperCase().charAt(0);
                char origin;
                // origin '0' means there is no letter to compare against, either on the first row
                // or after a row with an empty head character. For example, rows "an", "bo", "bai"
                // get headers "A" and "B", and the third row shows only the line2 divider.
                if (position < 1)
                    origin = '0';
                else {
                    FrequentByIdContent previousInfo = getItem(position - 1);
                    String upperString = previousInfo.getHeadchar();
                    if (upperString != null && !"".equalsIgnoreCase(upperString))
                        origin = upperString.toUpperCase().charAt(0);
                    else
                        origin = '0';
                }

                // A non-letter initial gets the "#" header only when origin is '0'; after a letter
                // row it joins that section with no header of its own.
                if (firstChar < 'A' || firstChar > 'Z') {
                    if (origin == '0') {
                        tvhide.setText("#");
                        tvhide.setVisibility(View.VISIBLE);
                        line1.setVisibility(View.VISIBLE);
                        line4.setVisibility(View.VISIBLE);
                        line2.setVisibility(View.GONE);
                    } else {
                        tvhide.setVisibility(View.GONE);
                        line1.setVisibility(View.GONE);
                        line2.setVisibility(View.VISIBLE);
                        line4.setVisibility(View.GONE);
                    }
                } else if (firstChar != origin) {
                    tvhide.setText("" + firstChar);
                    tvhide.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.VISIBLE);
                    line4.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.GONE);
                } else {
                    tvhide.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.VISIBLE);
                    line4.setVisibility(View.GONE);
                }
            } else {
                tvhide.setVisibility(View.GONE);
            }
        }

        /**
         * Builds a UserInfo from the contact's mobile, name and id, and shows it in a dialog
         * through the activity's framework FragmentManager.
         */
        private void showUserDialog(FrequentByIdContent info, View view) {
            UserInfo user = new UserInfo();
            user.setMobile(info.getMobile());
            user.setName(info.getName());
            user.setId(info.getFre_user_id());
            BingoDialogFragment
                    .newInstance(user)
                    .show(ContactFragment.this.getActivity().getFragmentManager(),
                            "BingoDialogFragment");
        }

    }

    /**
     * Orders contacts by comparing collation keys of their head characters, and this is the order
     * used by the list, the section headers and the letter listener.
     */
    private class HeadcharComparator implements Comparator {

        /**
         * The collator uses the device's default locale, so the sort order can vary with the
         * locale setting.
         */
        private Collator collator;

        public HeadcharComparator() {
            collator = Collator.getInstance();
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareHeadchar((FrequentByIdContent) o1, (FrequentByIdContent) o2);
        }

        public int compareHeadchar(FrequentByIdContent m1, FrequentByIdContent m2) {
            // A null head character is compared as an empty string, which sorts before any
            // non-empty value, so those contacts come first.
            CollationKey key1 = collator.getCollationKey(m1
                    .getHeadchar() == null ? "" : m1.getHeadchar());
            CollationKey key2 = collator.getCollationKey(m2
                    .getHeadchar() == null ? "" : m2.getHeadchar());

            return key1.compareTo(key2);
        }
    }
}
