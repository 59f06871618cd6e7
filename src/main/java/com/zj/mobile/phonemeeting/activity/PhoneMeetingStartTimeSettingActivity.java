/*
 * Lets the user choose whether a phone meeting starts immediately or at a booked time, and returns
 * that choice to the caller as a PhoneMeetingLaunchInfo. initLogic wires up the back and save
 * controls, the option rows and the date-time picker, and it restores an earlier choice when the
 * intent carries one. The shared state is the two option rows' selected flags, selectedTime and
 * the notification switch's selected flag. Row clicks and onTimePicked change this state, and
 * onSaveTimeInfoEvent reads all of it to build the result. onLoadDataEvent instead finishes with
 * RESULT_CANCELED and no data.
 */
package com.zj.mobile.phonemeeting.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DateUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.phonemeeting.model.PhoneMeetingLaunchInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class PhoneMeetingStartTimeSettingActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_right)
    TextView tv_right;

    @BindView(R.id.phonemeetingstartsetting_immediately)
    RelativeLayout phonemeetingstartsetting_immediately;
    @BindView(R.id.phonemeetingstartsetting_immediately_tv)
    TextView phonemeetingstartsetting_immediately_tv;
    @BindView(R.id.phonemeetingstartsetting_immediately_iv)
    ImageView phonemeetingstartsetting_immediately_iv;

    @BindView(R.id.phonemeetingstartsetting_book)
    RelativeLayout phonemeetingstartsetting_book;
    @BindView(R.id.phonemeetingstartsetting_book_tv)
    TextView phonemeetingstartsetting_book_tv;
    @BindView(R.id.phonemeetingstartsetting_book_iv)
    ImageView phonemeetingstartsetting_book_iv;

    @BindView(R.id.phonemeetingstartsetting_book_area)
    LinearLayout phonemeetingstartsetting_book_area;
    @BindView(R.id.phonemeetingstartsetting_book_starttime)
    RelativeLayout phonemeetingstartsetting_book_starttime;
    @BindView(R.id.phonemeetingstartsetting_book_starttime_tv_time)
    TextView phonemeetingstartsetting_book_starttime_tv_time;
    @BindView(R.id.phonemeetingstartsetting_book_issendnotification)
    RelativeLayout phonemeetingstartsetting_book_issendnotification;
    @BindView(R.id.phonemeetingstartsetting_book_issendnotification_tv_switch)
    ImageView phonemeetingstartsetting_book_issendnotification_tv_switch;

    /**
     * Created once in initLogic. Both the booking row and the start-time row open it, and each
     * open is guarded so the picker is never shown twice.
     */
    private com.bigkoo.pickerview.TimePickerView timePicker;
    /**
     * The same pattern parses a restored display time and formats the time written back, so a
     * launch info produced here can be restored here. It drops seconds, while setMeetingStartTime
     * gets the full milliseconds.
     */
    private final String dateFormat = "yyyy-MM-dd HH:mm";
    /**
     * Set by onTimePicked, or by initLogic when a time is restored from the intent.
     */
    private Date selectedTime;

    /**
     * Holds the launch info read from the intent. Only initLogic reads it, and the save path
     * builds a new object instead of editing this one.
     */
    PhoneMeetingLaunchInfo launchInfo;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_phonemeetingstarttimesetting);
        // Must follow setContentView, because the ids are looked up in the content view just set.
        // Every view field stays null until this has run.
        ButterKnife.bind(this);
    }

    /**
     * Needs the views bound by initViews before it runs, because every step below dereferences
     * them.
     */
    @Override
    public void initLogic() {
        // throttleFirst passes the first click and drops any further click within the next second,
        // so a quick double tap is delivered only once.
        com.jakewharton.rxbinding.view.RxView.clicks(iv_back)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(StartTimeLoadAction.create(this));

        com.jakewharton.rxbinding.view.RxView.clicks(tv_right)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(StartTimeSaveAction.create(this));

        // All four rows share one listener, which tells them apart by comparing the clicked view.
        phonemeetingstartsetting_immediately.setOnClickListener(clickListener);
        phonemeetingstartsetting_book.setOnClickListener(clickListener);
        phonemeetingstartsetting_book_starttime.setOnClickListener(clickListener);
        phonemeetingstartsetting_book_issendnotification.setOnClickListener(clickListener);

        // 发送通知开关默认为开
        phonemeetingstartsetting_book_issendnotification_tv_switch.setSelected(true);

        timePicker = new com.bigkoo.pickerview.TimePickerView(this, com.bigkoo.pickerview.TimePickerView.Type.ALL);
        timePicker.setTitle("会议时间");
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Years offered run from the current year to twenty years ahead: in year Y the picker
        // lists Y through Y+20.
        timePicker.setRange(year, year + 20);

        // A missing extra gives null and leads to the default branch. An extra of another
        // Serializable type makes this cast throw ClassCastException.
        launchInfo = (PhoneMeetingLaunchInfo) getIntent().getSerializableExtra("PhoneMeetingLaunchInfos_TransExtra");
        if (launchInfo == null) { // 默认选中 立即开始
            setImmediateSelected(true);
            setBookSelected(false);
            phonemeetingstartsetting_book_area.setVisibility(View.GONE);
            // Presets the picker to now plus 5 * 60 * 1000 = 300000 ms, five minutes ahead.
            // selectedTime stays null, so this is only the picker's starting point and not a
            // chosen time.
            timePicker.setTime(new Date(System.currentTimeMillis() + 5 * 60 * 1000));
        } else { // 根据已配置的，选中界面

            // Expected in the dateFormat pattern, which is the same pattern the save path writes.
            String contentLaunchTime = launchInfo.getDisplayMeetingStartTime();
            setImmediateSelected(false);
            setBookSelected(true);
            phonemeetingstartsetting_book_area.setVisibility(View.VISIBLE);

            // If parsing throws, the trace is printed and selectedTime stays null. The text below
            // is still shown, but saving will ask for a fresh pick.
            try {

                Date displayTime = DateUtil.parseDate(contentLaunchTime, dateFormat);
                timePicker.setTime(displayTime);
                selectedTime = displayTime;

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Shows the restored string exactly as received, even when parsing failed.
            phonemeetingstartsetting_book_starttime_tv_time.setText(contentLaunchTime);

        }

        timePicker.setCyclic(false);
        timePicker.setCancelable(true);

        timePicker.setOnTimeSelectListener(StartTimeDateSelectListener.create(this));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // View does not override equals, so this is an identity check against the bound row
            // instances.
            if (v.equals(phonemeetingstartsetting_immediately)){

                setImmediateSelected(true);
                setBookSelected(false);
                // Leaving booking discards the picked time, so switching back to booking needs a
                // new pick before onSaveTimeInfoEvent accepts it. Notifications reset to on, matching the
                // immediate launch, which always sends them.
                selectedTime = null;
                phonemeetingstartsetting_book_starttime_tv_time.setText(null);
                phonemeetingstartsetting_book_issendnotification_tv_switch.setSelected(true);

            } else if (v.equals(phonemeetingstartsetting_book)){

                // selectedTime is kept here, so a time picked earlier stays valid; only choosing
                // immediate start clears it.
                setImmediateSelected(false);
                setBookSelected(true);

            } else if (v.equals(phonemeetingstartsetting_book_starttime)){

                // The guard stops a second tap from showing the picker again while it is already
                // open.
                if (timePicker != null && !timePicker.isShowing()) {
                    timePicker.show();
                }

            } else if (v.equals(phonemeetingstartsetting_book_issendnotification)){

                // The switch's selected flag is the only store of this choice; onSaveTimeInfoEvent reads it
                // from there.
                boolean isSendNotification = !phonemeetingstartsetting_book_issendnotification_tv_switch.isSelected();
                phonemeetingstartsetting_book_issendnotification_tv_switch.setSelected(isSendNotification);

            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * The caller receives RESULT_CANCELED with no intent, and therefore no launch info.
     */
    void onLoadDataEvent(Void v){
        setResult(RESULT_CANCELED);
        onFinish();
    }

    /**
     * Exactly one row is selected whenever this runs, because every path that selects one row
     * deselects the other. So one of the branches below always fills in the launch info.
     */
    void onSaveTimeInfoEvent(Void v){
        // This local shadows the field, so the launch info received in the intent is left
        // untouched and a fresh one is returned.
        PhoneMeetingLaunchInfo launchInfo = new PhoneMeetingLaunchInfo(AppPrefs.getUserId());

        boolean isImmediate = phonemeetingstartsetting_immediately.isSelected();
        boolean isBook = phonemeetingstartsetting_book.isSelected();

        if (isImmediate) {
            launchInfo.setLaunchType(PhoneMeetingLaunchInfo.LaunchType.immediately);
            // An immediate launch takes the current clock for both the display string and the
            // millisecond start. It always sends notifications, whatever the switch shows.
            launchInfo.setDisplayMeetingStartTime(DateUtil.formatDate(new Date(), dateFormat));
            launchInfo.setMeetingStartTime(System.currentTimeMillis());
            launchInfo.setIsSendNotification(true);
        } else if (isBook) {
            // The screen stays open with a toast until a time has been picked or restored.
            if (selectedTime == null) {
                ToastUtil.showToast("请选择会议开始时间");
                return;
            }
            launchInfo.setLaunchType(PhoneMeetingLaunchInfo.LaunchType.book);
            // Both values come from the same selectedTime: the display string is that time cut to
            // the minute, while the start keeps full milliseconds.
            launchInfo.setDisplayMeetingStartTime(DateUtil.formatDate(selectedTime, dateFormat));
            launchInfo.setMeetingStartTime(selectedTime.getTime());
            launchInfo.setIsSendNotification(phonemeetingstartsetting_book_issendnotification_tv_switch.isSelected());
        }

        // The result goes out under a different key from the one initLogic reads, so the caller
        // must read PhoneMeeting_Setting_Infos.
        Intent intent = new Intent();
        intent.putExtra("PhoneMeeting_Setting_Infos", launchInfo);
        setResult(RESULT_OK, intent);
        onFinish();
    }

    /**
     * Each pick replaces any earlier one and is shown in the same pattern that the save path
     * writes.
     */
    void onTimePicked(Date time){
        selectedTime = time;
        String timeInfo = DateUtil.formatDate(time, dateFormat);

        phonemeetingstartsetting_book_starttime_tv_time.setText(timeInfo);
    }

    /**
     * Only flips the row's selected flag, which onSaveTimeInfoEvent reads. Callers pair it with
     * setBookSelected so that exactly one row stays selected.
     */
    private void setImmediateSelected(boolean isSelected) {
        phonemeetingstartsetting_immediately.setSelected(isSelected);
    }

    /**
     * Deselecting booking hides the booking area. Selecting it shows the area and also opens the
     * picker unless it is already showing, and the restore path in initLogic goes through this
     * too.
     */
    private void setBookSelected(boolean isSelected) {
        phonemeetingstartsetting_book.setSelected(isSelected);
        phonemeetingstartsetting_book_area.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        if (isSelected && timePicker != null && !timePicker.isShowing()) {
            timePicker.show();
        }
    }

}
