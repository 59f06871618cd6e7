/*
 * Shows the detail of one phone meeting passed in the "detailbean" intent extra: subject, chairman
 * name, time range, attender count and an attender grid. Its one action button changes with the
 * meeting status and with whether the current user is the chairman, and can cancel, end or restart
 * the meeting. initViews inflates the layout, binds the views, sets up the grid and a popup menu,
 * and scrolls back to the top. initLogic uses those bound views, so it must run after initViews.
 * Cancel and end go through MeetingActions, whose callbacks close the progress dialog and switch
 * the button to restart. Restart opens CreatMeetActivity with request code 39178, and this screen
 * finishes when that activity returns RESULT_OK.
 */
package com.zj.mobile.phonemeeting.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.CallRecordInfo;
import com.zj.mobile.bingo.bean.ContentResponse;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.ui.CreatMeetActivity;
import com.zj.mobile.bingo.ui.MeetRoomDetailActivity;
import com.zj.mobile.bingo.ui.PersonDetailActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DateUtil;
import com.zj.mobile.bingo.util.DensityUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.phonemeeting.adapter.AttenderAdapter;
import com.zj.mobile.phonemeeting.adapter.BaseListAdapter;
import com.zj.mobile.phonemeeting.bean.PhoneMeetingRoomBean;
import com.zj.mobile.phonemeeting.helper.MeetingActions;
import com.zj.mobile.phonemeeting.util.RecyclerClickListener;
import com.zj.mobile.phonemeeting.layoutmanager.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * @desc :电话会议详情
 */

public class PhoneMeetingDetailActivity extends BaseActivity {

    /**
     * These fields are assigned by the view binder during ButterKnife.bind and set to null again
     * on unbind.
     */
    @BindView(R.id.iv_back)
    ImageView btn_back;

    @BindView(R.id.iv_menu)
    TextView btn_menu;

    @BindView(R.id.phonemeetingdetail_meeting_scrollview)
    ScrollView scrollView;

    @BindView(R.id.phonemeetingdetail_meeting_subject)
    TextView meeting_subject;

    @BindView(R.id.phonemeetingdetail_meeting_dj)
    TextView meeting_dj;

    @BindView(R.id.phonemeetingdetail_meeting_date)
    TextView meeting_date;

    @BindView(R.id.phonemeetingdetail_meeting_counts)
    TextView meeting_counts;

    @BindView(R.id.phonemeetingdetail_meeting_status)
    TextView meeting_status;

    @BindView(R.id.phonemeetingdetail_meeting_attenders)
    RecyclerView recyclerView;

    @BindView(R.id.phonemeetingdetail_meeting_button)
    Button customBtn;

    /**
     * Holds the meeting read from the intent in initLogic; when that extra is absent this stays
     * null, no detail is filled and no button action is subscribed.
     */
    private PhoneMeetingRoomBean meetingDetail;


    /**
     * Built in initViews and closed after any item click; closing it resets the menu button's
     * rotation.
     */
    private PopupWindow menuPopup;

    private ListView menuList;

    /**
     * Each label is shown as plain text in the popup list and toasted when its row is clicked.
     */
    private String[] menuItems = new String[]{"取消会议", "取消会议", "取消会议", "取消会议", "取消会议"};
    private BaseListAdapter<String> menuAdapter;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_phonemeetingdetail);
        ButterKnife.bind(this);

        // The smallest screen width in dp, divided by 70 dp per cell, gives the grid's column
        // count; for example 360 / 70 = 5 with integer division.
        int screenWidth = getResources().getConfiguration().smallestScreenWidthDp;
        int sideWidth = 70;

        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this, screenWidth / sideWidth);
        recyclerView.setLayoutManager(layoutManager);

        // The list is inflated with no parent and later given its size by the PopupWindow.
        menuList = (ListView) LayoutInflater.from(this).inflate(R.layout.quick_entry_list, null);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToastUtil.showToast("" + menuItems[position]);
                dismissMenu();
            }
        });
        // Rows reuse convertView when one is given, and the icon is hidden on every row, so only
        // the label is visible.
        menuAdapter = new BaseListAdapter<String>(this, menuItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String config = getItem(position);

                if (convertView == null)
                    convertView = LayoutInflater.from(PhoneMeetingDetailActivity.this).inflate(R.layout.quick_entry_item, null, false);
                ImageView icon = (ImageView) convertView.findViewById(R.id.iv_quick_entry);
                TextView text = (TextView) convertView.findViewById(R.id.tv_quick_entry);

                text.setText(config);
                icon.setVisibility(View.GONE);

                return convertView;
            }
        };
        menuList.setAdapter(menuAdapter);
        menuList.setBackgroundColor(0xFFCCCCCC);
        // The width is 120 dp converted to pixels, and the height wraps the list.
        menuPopup = new PopupWindow(menuList, DensityUtil.dp2px(120.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setFocusable(true);
        // Together with focus and the transparent background set below (ColorDrawable(0)), this
        // lets a touch outside the popup dismiss it.
        menuPopup.setOutsideTouchable(true);
        menuPopup.update();
        menuPopup.setBackgroundDrawable(new ColorDrawable(0));
        menuPopup.setOnDismissListener(this::resetMenuRotation);

        //延迟后把页面滚动回顶部
        scrollView.postDelayed(this::scrollToTop, 200L);
    }

    void resetMenuRotation() {
        btn_menu.setRotation(0);
    }

    void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    private void dismissMenu() {
        menuPopup.dismiss();
    }

    @Override
    public void initLogic() {
        // throttleFirst lets only the first click in each one-second window through, so a quick
        // double tap finishes the screen once.
        com.jakewharton.rxbinding.view.RxView.clicks(btn_back).throttleFirst(1L, TimeUnit.SECONDS).subscribe(this::onFinishClick);

        recyclerView.addOnItemTouchListener(new RecyclerClickListener(recyclerView) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                // Clicks can only arrive after the adapter is set, which happens only when
                // meetingDetail is non-null; the attender is read from the adapter's own list.
                if (!DeviceUtil.isFastDoubleClick()) {
                    // The adapter position indexes the adapter's own list of attenders.
                    int position = viewHolder.getAdapterPosition();
                    PhoneMeetingRoomBean.MeetingAttender meetingAttender = ((AttenderAdapter) recyclerView.getAdapter()).getItem(position);
                    Intent intent;
                    // numType "3" marks a group or department, which opens the room detail with an
                    // integer rmId; numType and flag must be non-null here.
                    if (meetingAttender.numType.equals("3")) {
                        //这个人是群组/部门
                        intent = new Intent(PhoneMeetingDetailActivity.this, MeetRoomDetailActivity.class);
                        // With flag "1" the uid holds two parts separated by "|", and the part
                        // after it is parsed; for example "x|12" gives 12. A non-numeric value
                        // throws NumberFormatException.
                        if (meetingAttender.flag.equals("1")) {
                            intent.putExtra("rmId", Integer.valueOf(meetingAttender.uid.split("\\|")[1]));
                        } else {
                            intent.putExtra("rmId", Integer.valueOf(meetingAttender.uid));
                        }
                        intent.putExtra("onlyDetail", true);
                        skipPage(intent, false);
                    } else if (meetingAttender.numType.equals("4")) {
                        // numType "4" only shows a toast and does not navigate anywhere.
                        ToastUtil.showToast("不是企业通讯录用户！");
                    } else {
                        // Any other numType opens the person detail, keyed by the uid string.
                        intent = new Intent(PhoneMeetingDetailActivity.this, PersonDetailActivity.class);
                        intent.putExtra("usersId", meetingAttender.uid);
                        skipPage(intent, false);
                    }
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
                // A long press only toasts the row's adapter position.
                ToastUtil.showToast("Long Pressed " + viewHolder.getAdapterPosition());
            }
        });

        btn_menu.setVisibility(View.GONE);

        meetingDetail = (PhoneMeetingRoomBean) getIntent().getSerializableExtra("detailbean");
        if (meetingDetail != null) {
            // A null attender list is replaced with an empty one, so the loops and the count below
            // still work, and the count then shows "0人".
            if (meetingDetail.meeting_attender == null) {
                meetingDetail.meeting_attender = new ArrayList<>();
            }
            // Status codes: "0" not started, "1" in progress, "2" ended, "4" cancelled. Any other
            // value leaves the button and status text as the layout set them. meeting_status must
            // be non-null.
            if (meetingDetail.meeting_status.equals("0")) {
                customBtn.setVisibility(View.VISIBLE);
                customBtn.setText("取消会议");
                meeting_status.setText("未开始");
                // TextUtils.equals also handles null ids. Users other than the chairman see the
                // button disabled, and only the chairman gets a click subscription.
                if (!TextUtils.equals(AppPrefs.getUserId(), meetingDetail.meeting_chairman)) {
                    customBtn.setEnabled(false);
                } else {
                    customBtn.setEnabled(true);
                    com.jakewharton.rxbinding.view.RxView.clicks(customBtn).throttleFirst(1L, TimeUnit.SECONDS).subscribe(this::cancelMeeting);
                }
            } else if (meetingDetail.meeting_status.equals("1")) {
                // While in progress the button is hidden, even though its text and the chairman's
                // click handler are still set.
                customBtn.setVisibility(View.GONE);
                meeting_status.setText("进行中");
                customBtn.setText("结束会议");
                if (!TextUtils.equals(AppPrefs.getUserId(), meetingDetail.meeting_chairman)) {
                    customBtn.setEnabled(false);
                } else {
                    customBtn.setEnabled(true);
                    com.jakewharton.rxbinding.view.RxView.clicks(customBtn).throttleFirst(1L, TimeUnit.SECONDS).subscribe(this::endMeeting);
                }
            } else if (meetingDetail.meeting_status.equals("2")) {
                customBtn.setVisibility(View.VISIBLE);
                meeting_status.setText("已结束");
                customBtn.setText("重新发起");
                // Ended and cancelled meetings get an enabled restart button for every user, not
                // only the chairman.
                showRestartButton();
            } else if (meetingDetail.meeting_status.equals("4")) {
                customBtn.setVisibility(View.VISIBLE);
                customBtn.setText("重新发起");
                meeting_status.setText("已取消");
                showRestartButton();
            }

            meeting_subject.setText(meetingDetail.meeting_subject);
            //通过发起者ID在本地库里面查找有没有这个人，没有则从参会人列表中查找
            UserInfo userInfo = null;
            try {
                // Any lookup failure is printed and treated the same as the user not being found.
                userInfo = ChatApplication.getInstance().getDbHelper().findUserInfo(meetingDetail.meeting_chairman);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The fallback takes the first attender whose uid matches the chairman; with no match,
            // the organizer field keeps its layout text.
            if (userInfo == null) {
                for (PhoneMeetingRoomBean.MeetingAttender m : meetingDetail.meeting_attender) {
                    if (TextUtils.equals(m.uid, meetingDetail.meeting_chairman)) {
                        meeting_dj.setText(m.name);
                        break;
                    }
                }
            } else {
                meeting_dj.setText(userInfo.getName());
            }
            try {
                // The start time is parsed as "yyyy-MM-dd HH:mm:ss" and then formatted. For the
                // end time only the part after the first space of its formatted text is kept, so
                // an end formatted as "A B" gives "start - B". Any parse or split failure is
                // caught and the date field stays unchanged.
                String result = DateUtil.formatDisplayDate(DateUtil.parseDate(meetingDetail.meeting_start_time, "yyyy-MM-dd HH:mm:ss"));
                if (!TextUtils.isEmpty(meetingDetail.meeting_end_time)) {
                    String end = DateUtil.formatDisplayDate(DateUtil.parseDate(meetingDetail.meeting_end_time, "yyyy-MM-dd HH:mm:ss"));
                    String[] strs = end.split(" ");
                    end = strs[1];
                    meeting_date.setText(result + " - " + end);
                } else {
                    meeting_date.setText(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            meeting_counts.setText(meetingDetail.meeting_attender.size() + "人");

            AttenderAdapter adapter = new AttenderAdapter(this, new ArrayList<>(meetingDetail.meeting_attender));
            recyclerView.setAdapter(adapter);
        }
    }

    void onFinishClick(Void aVoid) {
        onFinish();
    }

    void cancelMeeting(Void aVoid) {
        // The confirm flow receives the meeting id and sends its result to exactly one of the two
        // callbacks below.
        MeetingActions.showCancelConfirm(meetingDetail.meeting_id, this, this::onCancelMeetingSuccess, this::onCancelMeetingError);
    }

    /**
     * The delay in milliseconds before a cancel result is applied to the screen.
     */
    private static final int UPDATE_DELAY = 500;

    void onCancelMeetingSuccess(CallRecordInfo result) {
        // The result is handled 500 ms later on the button's message queue rather than right away.
        customBtn.postDelayed(() -> handleCancelResult(result), UPDATE_DELAY);
    }

    void handleCancelResult(CallRecordInfo result) {
        closeProgressDialog();
        // Only a status equal to AppConfig.code4000 counts as cancelled; any other status shows
        // the failure toast and keeps the current button.
        if (result.getStatus().equals(AppConfig.code4000)) {
            ToastUtil.showToast("取消会议成功");
            showRestartButton();
        } else {
            ToastUtil.showToast("取消会议失败");
        }
    }

    void onCancelMeetingError(com.android.volley.VolleyError error) {
        ToastUtil.showToast("取消会议失败");
        // The failure toast appears at once, and the progress dialog closes 500 ms later.
        customBtn.postDelayed(this::hideLoading, UPDATE_DELAY);
    }

    void hideLoading() {
        closeProgressDialog();
    }

    void endMeeting(Void aVoid) {
        MeetingActions.showCloseConfirm(meetingDetail.meeting_id, this, this::onEndMeetingSuccess, this::onEndMeetingError);
    }

    /**
     * Unlike cancel, the end response is not checked, so any success callback switches the button
     * to restart.
     */
    void onEndMeetingSuccess(ContentResponse response) {
        closeProgressDialog();
        ToastUtil.showToast("结束会议成功");
        showRestartButton();
    }

    void onEndMeetingError(com.android.volley.VolleyError error) {
        closeProgressDialog();
        // The Volley error text is logged before the user sees a generic failure toast.
        LogUtil.error("closeMeet =" + error.toString());
        ToastUtil.showToast("您结束会议失败");

    }

    /**
     * Enables the button for any user and sends each throttled click to restartMeeting.
     */
    private void showRestartButton() {
        customBtn.setEnabled(true);
        customBtn.setText("重新发起");
        com.jakewharton.rxbinding.view.RxView.clicks(customBtn).throttleFirst(1L, TimeUnit.SECONDS).subscribe(this::restartMeeting);
    }

    void restartMeeting(Void aVoid) {
        //进入发起页面即可
        Intent intent = new Intent(this, CreatMeetActivity.class);
        intent.putExtra("CreatMeetActivity.CreateType", "RestartMeeting");
        // Only the first attender matching the current user is removed, and only if that user is
        // not the chairman; the chairman stays in the list.
        for (PhoneMeetingRoomBean.MeetingAttender m : meetingDetail.meeting_attender) {
            if (TextUtils.equals(m.uid, AppPrefs.getUserId()) && !TextUtils.equals(m.uid, meetingDetail.meeting_chairman)) {
                // This changes meetingDetail, which is sent in the intent below; the adapter shows
                // its own copy of the attenders.
                meetingDetail.meeting_attender.remove(m);
                break;
            }
        }
        // The current user is sent separately, with numType 1 and their meeting number from
        // preferences.
        UserInfo myMeetInfo = new UserInfo();
        myMeetInfo.setName(AppPrefs.getUserName());
        myMeetInfo.setNumType(1);
        myMeetInfo.setId(AppPrefs.getUserId());
        myMeetInfo.setMeetNum(AppPrefs.getMeetNum());
        intent.putExtra("myMeetInfo", myMeetInfo);
        intent.putExtra("KEY.INTENT.TRANS._EXTRA", meetingDetail);
        // Request code 39178 is the value onActivityResult checks.
        skipPage(intent, false, 39178);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the restart request closes this screen; leaving CreatMeetActivity
        // any other way returns to this detail.
        if (resultCode == Activity.RESULT_OK && requestCode == 39178) {
            finish();
        }
    }
}
