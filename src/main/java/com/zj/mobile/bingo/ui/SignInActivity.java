/*
 * Drives the attendance punch screen: a one-week calendar strip that can be swiped or stepped by
 * week, a list of the selected day's sign-in and sign-out records, and a sign button whose state
 * follows the server clock. The constructor works out today's row within the month before any view
 * exists. initViews builds the first week and asks for the server time, whose reply starts a
 * one-second local clock, sets the button state and loads today's records, while initLogic starts
 * positioning through SignInLocationCallback, which reports back via uploadLocation. Punches go
 * through onClick, optionally a remark dialog, then submitAttendance, which reads the clock and
 * location state those earlier replies left behind.
 */
package com.zj.mobile.bingo.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.zj.mobile.bingo.adapter.CalendarAdapter;
import com.zj.mobile.bingo.adapter.signListAdapter;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.AttendanceResponse;
import com.zj.mobile.bingo.bean.SignInResponse;
import com.zj.mobile.bingo.bean.isLocationResponse;
import com.zj.mobile.bingo.bean.queryAttendanceDayResponse;
import com.zj.mobile.bingo.bean.queryAttendanceWeekResponse;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.CalendarUtils;
import com.zj.mobile.bingo.util.DensityUtil;
import com.zj.mobile.bingo.util.DeviceInfo;
import com.zj.mobile.bingo.util.DialogUtil;
import com.zj.mobile.bingo.util.LocationHelper;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 考勤界面的实现
 */

public class SignInActivity extends BaseActivity implements GestureDetector.OnGestureListener {
    private GridView gridView = null;
    private GestureDetector gestureDetector = null;
    /**
     * Today's date as numbers, fixed in the constructor; month runs 1 to 12.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private int selectedWeekIndex = 0;
    private int monthRowCount = 0;
    private String todayText = "";
    /**
     * Year and month of the week currently shown; moveToNextWeekOrMonth rolls them across month
     * and year ends, so they can differ from today's.
     */
    private int viewYear;
    private int viewMonth;
    private int viewDay;
    /**
     * Filled by initMonthInfo with the number of days in the given month itself.
     */
    private int prevMonthDays = 0;
    /**
     * Leading offset of the month's first day as returned by CalendarUtils; the row-count methods
     * treat 7 as no offset.
     */
    private int startWeekday = 0;
    /**
     * Number of calendar rows in the viewed month and the 1-based row being shown;
     * moveToNextWeekOrMonth keeps weekIndex within 1..weekCount.
     */
    private int weekCount;
    private int weekIndex;
    /**
     * Scratch result written by both row-count methods.
     */
    private int weekRowCount = 0;
    private CalendarUtils calendarUtil = null;
    private boolean yearCode = false;
    /**
     * Column 0 to 6 of the selected day within the shown week; it is kept when stepping weeks, so
     * the same weekday stays selected.
     */
    private int selectedIndex = 0;
    /**
     * Day-of-month labels for the seven cells of the shown week, refreshed from each new
     * CalendarAdapter.
     */
    private String[] dayLabels = new String[7];

    /**
     * Static so SignInLocationCallback can write the last fix directly; submitAttendance sends
     * these coordinates.
     */
    static double latitude;
    static double longitude;
    static String address = "";

    /**
     * serverTimeMillis is the running clock, seeded from the server and advanced one second per
     * tick; signTimeMillis holds the value last shown, which the success dialog repeats.
     */
    private static long signTimeMillis;
    private static long serverTimeMillis;
    private signListAdapter signAdapter;
    private CalendarAdapter calendarAdapter;

    private static String defaultCode = "xh";
    private static int pageState = 0;

    private static int spareFlagOne = 0;
    private static int spareFlagTwo = 0;
    private LocationClient locationClient;

    private ArrayList signRecords;
    /**
     * Server verdict from uploadLocation, "1" for a field punch and "0" otherwise, sent back as
     * isLocation; it stays "0" until that reply arrives.
     */
    private String locationFlag = "0";
    private Timer clockTimer;
    private String networkType;

    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_field_sign)
    TextView tvFieldSign;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.rl_data)
    RelativeLayout rlData;
    @BindView(R.id.ll_week)
    LinearLayout llWeek;
    @BindView(R.id.ll_sign_title)
    LinearLayout llSignTitle;
    @BindView(R.id.flipper1)
    ViewFlipper flipper1;
    @BindView(R.id.lv_check)
    ListView lvCheck;
    @BindView(R.id.rl_sign_button)
    RelativeLayout rlSign;
    @BindView(R.id.rl_sign)
    RelativeLayout rlBigSign;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_weekends)
    TextView tvWeekends;
    @BindView(R.id.tv_weekends_work)
    TextView tvWeekendsWork;
    @BindView(R.id.tv_net_type)
    TextView tvNetType;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_sign)
    TextView tvSign;

    /**
     * 签到服务器时间
     */
    TimerTask clockTask = new TimerTask() {
        @Override
        public void run() {
            // Shows the current value and then advances it by one second, so the first tick, run
            // right after scheduling, shows the server time itself.
            signTimeMillis = serverTimeMillis;
            final String time = formatTime(signTimeMillis, 0);
            // The timer runs on its own thread, so the text is set through post on the view's UI
            // thread.
            tvTime.post(new Runnable() {
                @Override
                public void run() {
                    tvTime.setText(time);
                }
            });
            serverTimeMillis = signTimeMillis + 1000;
        }
    };

    /**
     * Works on today's date: fills the month info, takes its row count as weekCount, finds which
     * row today falls in and normalizes that row before initViews builds the adapter.
     */
    public SignInActivity() {
        Date dt = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d");
        todayText = df.format(dt);
        year = Integer.parseInt(todayText.split("-")[0]);
        month = Integer.parseInt(todayText.split("-")[1]);
        day = Integer.parseInt(todayText.split("-")[2]);

        viewYear = year;
        viewMonth = month;
        viewDay = day;
        calendarUtil = new CalendarUtils();
        initMonthInfo(year, month);
        monthRowCount = getViewRowCount();
        weekCount = monthRowCount;
        // 获取今天是本月第几周
        if (startWeekday == 7) {
            selectedWeekIndex = day / 7 + 1;
        } else {
            if (day <= 7 - startWeekday) {
                selectedWeekIndex = 1;
            } else {
                if ((day - (7 - startWeekday)) % 7 == 0) {
                    selectedWeekIndex = (day - (7 - startWeekday)) / 7 + 1;
                } else {
                    selectedWeekIndex = (day - (7 - startWeekday)) / 7 + 2;
                }
            }
        }
        weekIndex = selectedWeekIndex;
        // If today sits in a last row shared with the next month, this moves the view to that
        // month's week 1, matching how weeks are stepped later.
        moveToNextWeekOrMonth();
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_sign_in);
        ButterKnife.bind(this);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTitle.setText("考勤");
        tvRight.setVisibility(View.GONE);
        tvDate.setText(year + "年" + month + "月");

        tvNetType.setText(DensityUtil.getNetType());
        gestureDetector = new GestureDetector(this); // 手势识别
        // selectedIndex is still 0 here and is replaced by today's column right after, once the
        // adapter can report it.
        calendarAdapter = new CalendarAdapter(this, getResources(), viewYear, viewMonth, weekIndex, weekCount,
                selectedIndex, weekIndex == 1, todayText);
        initGridView();
        dayLabels = calendarAdapter.getDayLabels();
        gridView.setAdapter(calendarAdapter); // 第一页数据
        selectedIndex = calendarAdapter.getTodayIndex();
        // The flipper holds exactly this one grid between steps; each week change adds the next
        // grid and removes the current one.
        flipper1.addView(gridView, 0);
        signRecords = new ArrayList();
        signAdapter = new signListAdapter(this, signRecords);
        lvCheck.setAdapter(signAdapter);
        // The server-time reply also loads today's records, so no day query is made here.
        loadServerTime();
        // The week's first and last cells are rebuilt as unpadded text, parsed as yyyy-M-d and
        // reformatted zero-padded for loadWeekRange; a parse failure leaves both null and they are
        // sent as such.
        SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatl = new SimpleDateFormat("yyyy-M-d");
        String startDate = null;
        String endDate = null;
        try {
            startDate = formats.format(formatl.parse(calendarAdapter.getMonthOfPosition(0) + "-" + calendarAdapter.getYearOfPosition(0) + "-" + dayLabels[0]));
            endDate = formats.format(formatl.parse(calendarAdapter.getMonthOfPosition(6) + "-" + calendarAdapter.getYearOfPosition(6) + "-" + dayLabels[6]));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        loadWeekRange(startDate,endDate);
    }

    @Override
    public void initLogic() {
        // Without a network the screen can only close: the dialog cannot be cancelled, its button
        // finishes the activity, and no positioning is started.
        networkType = DensityUtil.getNetType();
        if ("无网络".equals(networkType)) {
            DialogUtil.createAlertDialog(this, "提示", "当前无网络连接，请确认网络正常后签到")
                    .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setCancelable(false).show();
        } else {
            // The client is created before locate because LocationHelper starts with it and onStop
            // stops it.
            locationClient = new LocationClient(this);
            locate(this); // 百度定位
        }

    }

    /**
     * Returns Calendar.DAY_OF_WEEK, 1 for Sunday to 7 for Saturday; SimpleDateFormat also parses
     * unpadded parts, such as a single-digit month, under this pattern.
     */
    private int getWeekday(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(sdf.parse(date));
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        return weekday;
    }

    /**
     * Both sign-in states leave the button alone once its text contains 退, so a sign-out state set
     * earlier is not overwritten.
     */
    private void setSignInState() {
        if (!tvSign.getText().toString().contains("退")) {
            rlSign.setBackgroundResource(R.drawable.sign);
            tvSign.setText("签到");
        }
    }

    private void setLateSignState() {
        if (!tvSign.getText().toString().contains("退")) {
            rlSign.setBackgroundResource(R.drawable.sign_late);
            tvSign.setText("签到");
        }
    }

    private void setSignOutState() {
        rlSign.setBackgroundResource(R.drawable.sign);
        tvSign.setText("签退");
    }

    //打卡提交
    private void submitAttendance(final String type, String remark) {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", AppPrefs.getUserId());
        params.put("types", type);
        params.put("isLocation", locationFlag);
        // Date and time come from the running server clock, not the device clock.
        params.put("work_date", formatTime(serverTimeMillis, 1));
        params.put("work_time", formatTime(serverTimeMillis, 0));
        params.put("lng", longitude);
        params.put("lat", latitude);
        params.put("imei", DeviceInfo.getInstance(this).getImei());
        params.put("device_name", DeviceInfo.getInstance(this).getDeviceName());
        params.put("nettype", DensityUtil.getNetType());
        // The address sent is whatever uploadLocation last put into tvLocation.
        params.put("address", tvLocation.getText().toString());
        params.put("remark", remark);
        ApiRequests.signAttendance(params, new Response.Listener<AttendanceResponse>() {
            @Override
            public void onResponse(AttendanceResponse response) {
                // A reply that is null or has no records still reaches the success dialog below;
                // only the list and button updates are skipped.
                if (response != null) {
                    if (response.getResult().size() != 0) {
                        if (llSignTitle.getVisibility() != View.VISIBLE) {
                            llSignTitle.setVisibility(View.VISIBLE);
                        }
                        lvCheck.setVisibility(View.VISIBLE);
                        signRecords.clear();
                        // The response's list replaces signRecords, and a fresh adapter is set
                        // over it at the end.
                        signRecords = (ArrayList) response.getResult();
                        // After a sign-in the field badge follows the current locationFlag and the
                        // button switches to sign-out.
                        if ("1".equals(type)) { // 签到
                            if ("1".equals(locationFlag)) {
                                tvFieldSign.setVisibility(View.VISIBLE);
                            } else if ("0".equals(locationFlag)) {
                                tvFieldSign.setVisibility(View.GONE);
                            }
                            setSignOutState(); // 设置可以签退
                        } else if ("2".equals(type)) { // 签退
                            // A single record after sign-out means that day had no sign-in, so a
                            // placeholder of 无 fields goes first to keep the sign-in row above the
                            // sign-out row.
                            if (signRecords.size() == 1) { // 没有签到只有签退时间时
                                queryAttendanceDayResponse.ContentsBean bean = new queryAttendanceDayResponse.ContentsBean();
                                bean.setAddress("无");
                                bean.setRemark("无");
                                bean.setWork_time("无");
                                bean.setNettype("无");
                                bean.setIs_location("0");
                                signRecords.add(0, bean);
                            }
                            // After signing out no further punch is offered for the day.
                            rlBigSign.setVisibility(View.GONE);
                        }
                        lvCheck.setAdapter(new signListAdapter(SignInActivity.this, signRecords));
                    }
                }
                showSignSuccessDialog(); // 签到签退成功后显示打卡成功dialog
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 弹出打卡失败dialog
                showSignFailDialog();
            }
        });
    }

    /**
     * Shows the records of one day given as text; the day count against today's date from the
     * running clock is computed, and the branches below treat a positive count as a past date,
     * zero as today and a negative one as a later date.
     */
    private void loadDayRecords(final String date) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", AppPrefs.getUserId());
        params.put("date", date);
        ApiRequests.queryAttendanceDay(params, new Response.Listener<queryAttendanceDayResponse>() {
            @Override
            public void onResponse(queryAttendanceDayResponse response) {
                // If this runs before the server time has arrived, serverTimeMillis is still 0 and
                // today is taken as the epoch day.
                long times = DensityUtil.getDaysBetween(formatTime(serverTimeMillis, 1), date);
                rlBigSign.setVisibility(View.GONE);
                if (response != null) {
                    llSignTitle.setVisibility(View.VISIBLE);
                    lvCheck.setVisibility(View.VISIBLE);
                    rlBigSign.setVisibility(View.GONE);
                    tvWeekends.setVisibility(View.GONE);
                    tvWeekendsWork.setVisibility(View.GONE);
                    if (response.getContents().size() == 1) {
                        // Only today with just a sign-in keeps the big sign button, switched to
                        // sign-out.
                        if (times == 0 && ("1".equals(response.getContents().get(0).getTypes()))) { // 今天只有签到记录
                            signRecords.clear();
                            signRecords = (ArrayList) response.getContents();
                            lvCheck.setAdapter(new signListAdapter(SignInActivity.this, signRecords));
                            rlBigSign.setVisibility(View.VISIBLE);
                            setSignOutState(); // 设置可以签退
                        } else {
                            // Any other single record is padded to two rows: the placeholder
                            // follows a sign-in ("1") and precedes a sign-out ("2"), so the list
                            // reads sign-in then sign-out; a record of another type gets no
                            // placeholder.
                            queryAttendanceDayResponse.ContentsBean bean = new queryAttendanceDayResponse.ContentsBean();
                            bean.setAddress("无");
                            bean.setRemark("无");
                            bean.setWork_time("无");
                            bean.setNettype("无");
                            bean.setIs_location("0");
                            signRecords.clear();
                            signRecords = (ArrayList) response.getContents();
                            if ("1".equals(response.getContents().get(0).getTypes())) {
                                signRecords.add(bean);
                            } else if ("2".equals(response.getContents().get(0).getTypes())) {
                                signRecords.add(0, bean);
                            }
                            lvCheck.setAdapter(new signListAdapter(SignInActivity.this, signRecords));
                        }
                    } else {
                        // Zero or several records are listed as returned, with no padding.
                        lvCheck.setVisibility(View.VISIBLE);
                        rlBigSign.setVisibility(View.GONE);
                        signRecords.clear();
                        signRecords = (ArrayList) response.getContents();
                        lvCheck.setAdapter(new signListAdapter(SignInActivity.this, signRecords));
                    }

                } else {
                    // With no reply body, the day's layout depends on whether it lies before, on
                    // or after today.
                    llSignTitle.setVisibility(View.GONE);
                    if (times > 0) { // 以前的日期没有记录
                        showDayStatus(calendarAdapter, selectedIndex, false);
                    } else if (times == 0) {  // 今天可以签到
                        showDayStatus(calendarAdapter, selectedIndex, true);
                    } else {
                        lvCheck.setVisibility(View.GONE);
                        rlBigSign.setVisibility(View.GONE);
                        tvWeekends.setVisibility(View.VISIBLE);
                        tvWeekends.setText("暂无记录");
                        tvWeekendsWork.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed query only hides the sign button and logs; the list keeps the rows of
                // the day shown before.
                rlBigSign.setVisibility(View.GONE);
                LogUtil.error("queryAttendanceERROR" + error.toString());
            }
        });
    }

    //获取服务器时间
    private void loadServerTime() {
        // Everything time-based waits for this reply: it seeds serverTimeMillis, starts the tick,
        // and only then sets the button and loads today's records.
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", AppPrefs.getUserAccount());
        ApiRequests.getServerTime(params, new Response.Listener<SignInResponse>() {
            @Override
            public void onResponse(SignInResponse response) {
                // The time arrives as epoch milliseconds in text; a non-numeric value makes
                // Long.parseLong throw here.
                serverTimeMillis = Long.parseLong(response.getTime());

                // clockTask is a single instance and a TimerTask can be scheduled only once, so
                // this reply must be handled at most once per activity.
                clockTimer = new Timer();
                clockTimer.schedule(clockTask, 0, 1000);
                //判断当天是否为签退时间，"0"为签退时间，否则为签退时间之前
                if ("0".equals(minutesDiff("18:00", formatTime(serverTimeMillis, 2)))) {
                    setSignOutState();
                }
                //判断当天是否迟到，给签到按钮设置背景 "0"为迟到
                if ("0".equals(minutesDiff("09:00", formatTime(serverTimeMillis, 2)))) {
                    setLateSignState();
                } else {
                    setSignInState();
                }
                loadDayRecords(formatTime(serverTimeMillis, 1));
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.error("getCheckTimeFail" + error);
                // Without the server's time no punch can be dated, so the page closes as it does
                // without a network.
                DialogUtil.createAlertDialog(SignInActivity.this, "提示", "获取服务器时间失败，请稍后重试")
                        .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setCancelable(false).show();
            }
        });
    }

    /**
     * 百度定位
     */
    private void locate(Context context) {
        // The progress dialog opened here is closed by SignInLocationCallback in both of its
        // outcomes.
        showProgressDialog();
        LocationHelper locationHelper = new LocationHelper();
        locationHelper.startWithClient(context, new SignInLocationCallback(this), locationClient);
    }

    @Override
    public boolean onDown(MotionEvent paramMotionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent paramMotionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent paramMotionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1,
                            float paramFloat2) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent paramMotionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A horizontal travel of more than 80 pixels decides the direction: a press at x 300
        // released at x 150 travels 150 leftward and shows the next week, and the reverse shows
        // the previous one; vertical motion is ignored.
        if (e1.getX() - e2.getX() > 80) {
            return showNextWeek(0);
        } else if (e1.getX() - e2.getX() < -80) {
            return showPreviousWeek(0);
        }
        return false;
    }

    /**
     * Steps back one row: builds a new grid and adapter for the normalized week, keeps the
     * selected column, loads that day and the week's summaries, then flips to the new grid and
     * drops the old one. height is the index just before where the new grid goes; callers pass 0,
     * so it lands at index 1 behind the current grid at 0.
     */
    private boolean showPreviousWeek(int height) {
        // 重新显示日期，与事件
        calendarAdapter.setSelectedIndex(0);
        initGridView();
        weekIndex--;
        // Normalizes a row index that left the month, such as stepping back from week 1 into the
        // previous month.
        moveToNextWeekOrMonth();
        calendarAdapter = new CalendarAdapter(this, getResources(), viewYear, viewMonth, weekIndex, weekCount,
                selectedIndex, weekIndex == 1, todayText);
        dayLabels = calendarAdapter.getDayLabels();
        gridView.setAdapter(calendarAdapter);
        tvDate.setText(calendarAdapter.getMonthOfPosition(selectedIndex) + "年" + calendarAdapter.getYearOfPosition(selectedIndex) + "月");
        loadDayRecords(calendarAdapter.getMonthOfPosition(selectedIndex) + "-" + calendarAdapter.getYearOfPosition(selectedIndex) + "-" + dayLabels[selectedIndex]);
        flipper1.addView(gridView, height + 1);
        calendarAdapter.setSelectedIndex(selectedIndex);
        SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatl = new SimpleDateFormat("yyyy-M-d");
        String startDate = null;
        String endDate = null;
        try {
            startDate = formats.format(formatl.parse(calendarAdapter.getMonthOfPosition(0) + "-" + calendarAdapter.getYearOfPosition(0) + "-" + dayLabels[0]));
            endDate = formats.format(formatl.parse(calendarAdapter.getMonthOfPosition(6) + "-" + calendarAdapter.getYearOfPosition(6) + "-" + dayLabels[6]));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        loadWeekRange(startDate, endDate);
        flipper1.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
        flipper1.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
        // With exactly two children either flip moves to index 1, and removing index 0 leaves the
        // new grid as the only child, which the next step relies on.
        flipper1.showPrevious();
        flipper1.removeViewAt(0);
        return true;
    }

    /**
     * Mirror of showPreviousWeek moving one row forward, with the slide animations from the other
     * side.
     */
    private boolean showNextWeek(int height) {
        // 重新显示日期，与事件
        calendarAdapter.setSelectedIndex(0);
        initGridView();
        // When this reaches a shared last row or passes the last row, moveToNextWeekOrMonth turns
        // it into week 1 of the next month.
        weekIndex++;
        moveToNextWeekOrMonth();
        calendarAdapter = new CalendarAdapter(this, getResources(), viewYear, viewMonth, weekIndex, weekCount,
                selectedIndex, weekIndex == 1, todayText);
        dayLabels = calendarAdapter.getDayLabels();
        gridView.setAdapter(calendarAdapter);
        tvDate.setText(calendarAdapter.getMonthOfPosition(selectedIndex) + "年" + calendarAdapter.getYearOfPosition(selectedIndex) + "月");
        loadDayRecords(calendarAdapter.getMonthOfPosition(selectedIndex) + "-" + calendarAdapter.getYearOfPosition(selectedIndex) + "-" + dayLabels[selectedIndex]);
        flipper1.addView(gridView, height + 1);
        calendarAdapter.setSelectedIndex(selectedIndex);
        SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatl = new SimpleDateFormat("yyyy-M-d");
        String startDate = null;
        String endDate = null;
        try {
            startDate = formats.format(formatl.parse(calendarAdapter.getMonthOfPosition(0) + "-" + calendarAdapter.getYearOfPosition(0) + "-" + dayLabels[0]));
            endDate = formats.format(formatl.parse(calendarAdapter.getMonthOfPosition(6) + "-" + calendarAdapter.getYearOfPosition(6) + "-" + dayLabels[6]));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        loadWeekRange(startDate, endDate);
        flipper1.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
        flipper1.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
        flipper1.showNext();
        flipper1.removeViewAt(0);
        return true;
    }

    /**
     * Requests the summaries for the shown week and hands them to the adapter; the field
     * calendarAdapter is read when the reply arrives, so after a quick second step the contents go
     * to the newer adapter. Failures are ignored.
     */
    private void loadWeekRange(String start,String end){
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id",AppPrefs.getUserId());
        params.put("start",start);
        params.put("end",end);
        ApiRequests.queryAttendanceWeek(params, new Response.Listener<queryAttendanceWeekResponse>() {
            @Override
            public void onResponse(queryAttendanceWeekResponse response) {
                if(null != response){
                    calendarAdapter.setContents(response.getContents());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_next, R.id.tv_left, R.id.rl_sign_button, R.id.tv_weekends_work})
    public void onClick(View v) {
        // The cases match the five views bound with click listeners.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next:
                showNextWeek(0);
                break;
            case R.id.tv_left:
                showPreviousWeek(0);
                break;
            case R.id.rl_sign_button: // 提交签到或者签退记录
                // A field punch always asks for a remark, whatever the time.
                if (tvFieldSign.getVisibility() == View.VISIBLE) {
                    if (tvSign.getText().toString().contains("签到")) {
                        showRemarkDialog("signfield", "signin");
                    } else if (tvSign.getText().toString().contains("签退")) {
                        showRemarkDialog("signfield", "signout");
                    }
                } else {
                    if ("签到".equals(tvSign.getText().toString())) {
                        // From 09:00 a sign-in goes through the late remark dialog; before that it
                        // is sent directly when tvLocation has text, otherwise a remark for the
                        // missing location is required.
                        if ("0".equals(minutesDiff("09:00", formatTime(serverTimeMillis, 2)))) {
                            showRemarkDialog("signlate", "signin");
                        } else {
                            if (!TextUtils.isEmpty(tvLocation.getText().toString().trim())) {
                                submitAttendance("1", "");
                            } else {
                                showRemarkDialog("signnolocation", "signin");
                            }
                        }
                    } else if ("签退".equals(tvSign.getText().toString())) {
                        // Before 18:00 a sign-out needs an early-leave remark: at 17:30,
                        // minutesDiff("18:00", "17:30") gives 18.0 - 17.5 = 0.5, which is not "0".
                        if (!"0".equals(minutesDiff("18:00", formatTime(serverTimeMillis, 2)))) {
                            showRemarkDialog("signearly", "signout");
                        } else {
                            if (!TextUtils.isEmpty(tvLocation.getText().toString().trim())) {
                                submitAttendance("2", "");
                            } else {
                                showRemarkDialog("signnolocation", "signout");
                            }
                        }
                    }
                }
                break;
            case R.id.tv_weekends_work:
                // Offered on today's rest day; it reveals the sign button so work on that day can
                // still be punched.
                tvWeekends.setVisibility(View.GONE);
                tvWeekendsWork.setVisibility(View.GONE);
                rlBigSign.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 上传位置信息
     *
     * @param latitude
     * @param longitude
     * @param city
     * @param name
     */
    final void uploadLocation(double latitude, double longitude, String city, String name) {
        // Called with the first POI's name once a fix arrives; the server reply decides whether
        // punches count as field punches and supplies the address shown and later submitted.
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", AppPrefs.getUserId());
        params.put("lat", latitude);
        params.put("lng", longitude);
        params.put("city", city);
        params.put("addr", name);
        params.put("nettype", DensityUtil.getNetType());
        ApiRequests.checkLocation(params, new Response.Listener<isLocationResponse>() {
            @Override
            public void onResponse(isLocationResponse response) {
                if (null != response) {
                    // A flag other than "1" or "0" is stored and sent on as is, with neither badge
                    // change applied.
                    locationFlag = response.getFlag();
                    if ("1".equals(locationFlag)) { // 外勤打卡
                        tvFieldSign.setVisibility(View.VISIBLE);
                    } else if ("0".equals(locationFlag)) { // 非外勤打卡
                        tvFieldSign.setVisibility(View.GONE);
                        Drawable locationDrawable = getResources().getDrawable(R.drawable.kq_mapmark1);
                        locationDrawable.setBounds(0, 0, locationDrawable.getMinimumWidth(), locationDrawable.getMinimumHeight());
                        Drawable netTypeDrawable = getResources().getDrawable(R.drawable.kq_wifi1);
                        netTypeDrawable.setBounds(0, 0, netTypeDrawable.getMinimumWidth(), netTypeDrawable.getMinimumHeight());
                        tvLocation.setCompoundDrawables(locationDrawable, null, null, null);
                        tvNetType.setCompoundDrawables(netTypeDrawable, null, null, null);
                    }
                    // Set for any non-null reply; non-empty text here lets punches skip the
                    // no-location remark.
                    tvLocation.setText(response.getAddress());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure locationFlag keeps its previous value and tvLocation is not set by
                // this request.
                closeProgressDialog();
            }
        });
    }

    // 签到签退时显示的时间
    private static String formatTime(long millis, int i) {
        // Mode 0 gives HH:mm:ss, 1 yyyy-MM-dd, 2 HH:mm and any other value the full stamp, all in
        // the device's default time zone.
        Date date = new Date(millis);
        SimpleDateFormat sdf = null;
        if (0 == i)
            sdf = new SimpleDateFormat("HH:mm:ss");
        else if (1 == i)
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        else if (2 == i)
            sdf = new SimpleDateFormat("HH:mm");
        else
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    @Override
    protected void onStop() {
        super.onStop();
        pageState = 0;
        LocationHelper locationHelper = new LocationHelper();
        // Stops positioning whenever the screen leaves view; nothing in this class restarts it on
        // return.
        locationHelper.stop(this, locationClient);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != clockTimer) {
            // Stops the one-second tick so it no longer posts to tvTime after the activity is
            // gone.
            clockTimer.cancel();
        }
    }

    /**
     * 初始化gridview
     */
    private void initGridView() {
        // A fresh grid per week, since the flipper animates between two separate views.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView = new GridView(SignInActivity.this);
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER_VERTICAL);// 设置对齐方式
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        // Touches on the grid go to the gesture detector, which is how swipes reach onFling.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            // 将gridview中的触摸事件回传给gestureDetector
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return SignInActivity.this.gestureDetector.onTouchEvent(event);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击任何一个item，得到这个item的日期
                LogUtil.info("day:" + dayLabels[position]);
                // Tapping a cell selects that column, refreshes the header and loads its day's
                // records.
                selectedIndex = position;
                calendarAdapter.setSelectedIndex(position);
                calendarAdapter.notifyDataSetChanged();
                tvDate.setText(calendarAdapter.getMonthOfPosition(selectedIndex) + "年" + calendarAdapter.getYearOfPosition(selectedIndex) + "月");
                loadDayRecords(calendarAdapter.getMonthOfPosition(selectedIndex) + "-" + calendarAdapter.getYearOfPosition(selectedIndex) + "-" + dayLabels[selectedIndex]);
            }
        });
        gridView.setLayoutParams(params);
    }

    /**
     * 通过得到的日历数据判断是否为有效签到和签退时间
     *
     * @param calendarAdapter
     * @param position
     * @param f
     */
    private void showDayStatus(CalendarAdapter calendarAdapter, int position, boolean f) {
        // Called only from loadDayRecords when a day query returns no body; f is true for today
        // and false for a past date.
        try {
            int weekday = getWeekday(calendarAdapter.getMonthOfPosition(position) + "-" + calendarAdapter.getYearOfPosition(position) + "-" + dayLabels[position]);
            // DAY_OF_WEEK 7 is Saturday and 1 Sunday; on today's rest day tvWeekendsWork is also
            // offered so work can still be punched.
            if (weekday == 7 || weekday == 1) { // 周末
                if (f) {
                    lvCheck.setVisibility(View.GONE);
                    rlBigSign.setVisibility(View.GONE);
                    tvWeekends.setText("你今天休息");
                    tvWeekends.setVisibility(View.VISIBLE);
                    tvWeekendsWork.setVisibility(View.VISIBLE);
                } else {
                    lvCheck.setVisibility(View.GONE);
                    rlBigSign.setVisibility(View.GONE);
                    tvWeekends.setText("你今天休息");
                    tvWeekends.setVisibility(View.VISIBLE);
                    tvWeekendsWork.setVisibility(View.GONE);
                }
            } else {
                // A workday today with no records shows the big sign button.
                if (f) { // 没有签到也没有签退
                    llSignTitle.setVisibility(View.VISIBLE);
                    lvCheck.setVisibility(View.GONE);
                    rlBigSign.setVisibility(View.VISIBLE);
                    tvWeekends.setVisibility(View.GONE);
                    tvWeekendsWork.setVisibility(View.GONE);
                } else {
                    // A past workday with no records shows two placeholder rows, one for sign-in
                    // and one for sign-out.
                    signRecords.clear();
                    for (int i = 0; i < 2; i++) {
                        queryAttendanceDayResponse.ContentsBean bean = new queryAttendanceDayResponse.ContentsBean();
                        bean.setAddress("无");
                        bean.setRemark("无");
                        bean.setWork_time("无");
                        bean.setNettype("无");
                        bean.setIs_location("0");
                        signRecords.add(bean);
                    }
                    lvCheck.setAdapter(new signListAdapter(SignInActivity.this, signRecords));
                    llSignTitle.setVisibility(View.VISIBLE);
                    lvCheck.setVisibility(View.VISIBLE);
                    rlBigSign.setVisibility(View.GONE);
                    tvWeekends.setVisibility(View.GONE);
                    tvWeekendsWork.setVisibility(View.GONE);
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前显示月所占的行数
     *
     * @param year
     * @param month
     * @return
     */
    public int getRowCount(int year, int month) {
        // Rows needed are the day count plus the leading offset, rounded up to whole weeks: 30
        // days with offset 6 give 36, five full rows with 1 left over, hence 6 rows.
        int weekStart = getWeekdayOffset(year, month);
        int days = calendarUtil.getDaysOfMonth(calendarUtil.isLeapYear(year), month);

        if (weekStart == 7) {
            weekStart = 0;
        }
        if ((days + weekStart) % 7 == 0) {
            weekRowCount = (days + weekStart) / 7;
        } else {
            weekRowCount = (days + weekStart) / 7 + 1;
        }

        return weekRowCount;
    }

    /**
     * 获取月中的第一天位于周几
     *
     * @param year
     * @param month
     * @return
     */
    public int getWeekdayOffset(int year, int month) {
        return calendarUtil.getWeekdayOfMonth(year, month);
    }

    /**
     * 获取月末最后一天位于周几
     *
     * @param year
     * @param month
     * @return
     */
    public int getTrailingDays(int year, int month) {
        // Weekday of the month's last day from CalendarUtils; moveToNextWeekOrMonth treats any
        // value but 6 as a last row shared with the next month.
        return calendarUtil.getWeekdayOfDate(year, month, calendarUtil.getDaysOfMonth(calendarUtil.isLeapYear(year), month));
    }

    /**
     * 初始化一个月天数信息
     *
     * @param year
     * @param month
     */
    public void initMonthInfo(int year, int month) {
        // Must run before getViewRowCount, which reads the two values set here.
        yearCode = calendarUtil.isLeapYear(year);
        prevMonthDays = calendarUtil.getDaysOfMonth(yearCode, month);
        startWeekday = getWeekdayOffset(year, month);
    }

    /**
     * 根据当前月的天数算出显示月占的行数
     *
     * @return row count of this month
     */
    public int getViewRowCount() {
        // Same rounding as getRowCount on the values initMonthInfo stored: 31 days with offset 3
        // give 34, four full rows with 6 left over, so 5 rows.
        int weekStart = startWeekday;
        if (weekStart == 7) {
            weekStart = 0;
        }
        if ((prevMonthDays + weekStart) % 7 == 0) {
            weekRowCount = (prevMonthDays + weekStart) / 7;
        } else {
            weekRowCount = (prevMonthDays + weekStart) / 7 + 1;
        }
        return weekRowCount;
    }

    /**
     * Keeps weekIndex inside 1..weekCount after a step, rolling viewMonth and viewYear across
     * month and year ends; a last row shared with the next month is always shown as that month's
     * week 1.
     */
    public void moveToNextWeekOrMonth() {
        if (weekIndex > weekCount) {
            if (viewMonth + 1 <= 12) {
                viewMonth += 1;
            } else {
                // December rolls over to January of the next year.
                viewMonth = 1;
                viewYear += 1;
            }
            weekIndex = 1;
            weekCount = getRowCount(viewYear, viewMonth);
        } else if (weekIndex == weekCount) {
            if (getTrailingDays(viewYear, viewMonth) != 6) {
                if (viewMonth + 1 <= 12) {
                    viewMonth += 1;
                } else {
                    viewMonth = 1;
                    viewYear += 1;
                }
                weekIndex = 1;
                weekCount = getRowCount(viewYear, viewMonth);
            }
        } else if (weekIndex < 1) {
            if (viewMonth - 1 >= 1) {
                viewMonth -= 1;
            } else {
                viewMonth = 12;
                viewYear -= 1;
            }

            weekCount = getRowCount(viewYear, viewMonth);

            // Lands on the second-to-last row when the previous month's last row is shared, as it is
            // already shown as this month's week 1; otherwise on the last row.
            weekIndex = getTrailingDays(viewYear, viewMonth) != 6 ? weekCount - 1 : weekCount;
        }
    }

    /**
     * 打卡失败dialog
     */
    private void showSignFailDialog() {
        final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.sign_fail_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 打卡成功dialog
     */
    private void showSignSuccessDialog() {
        final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.sign_success_dialog);
        TextView tvSignTime = (TextView) dialog.findViewById(R.id.tv_dialog_sign_time);
        // Shows signTimeMillis, the value on the on-screen clock; between ticks serverTimeMillis,
        // which submitAttendance sends, is already one second further on.
        tvSignTime.setText(formatTime(signTimeMillis, 0));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    //签到时间和服务器时间转换
    public static String minutesDiff(String dateStart, String now) {
        // Returns how far now lies before dateStart, in hours as decimal text, or "0" once that
        // time is reached; both are HH:mm and callers only compare with "0". "09:00" against
        // "10:05" is "0" at once on the hour check, while against "08:30" it computes 9.0 - 8.5 =
        // 0.5 and returns "0.5".
        String[] startTime = dateStart.split(":");
        String[] currentTime = now.split(":");
        if (Integer.parseInt(startTime[0]) < Integer.parseInt(currentTime[0])) {
            return "0";
        } else {
            double startToMinutes = Double.parseDouble(startTime[0]) + Double.parseDouble(startTime[1]) / 60;
            double nowToMinutes = Double.parseDouble(currentTime[0]) + Double.parseDouble(currentTime[1]) / 60;
            if (startToMinutes - nowToMinutes > 0) {
                return (startToMinutes - nowToMinutes) + "";
            } else {
                return "0";
            }
        }

    }

    /**
     * 签退签到备注dialog
     */
    private void showRemarkDialog(final String type, final String action) {
        // Remark prompt for a punch: type picks the title and whether a remark is required, and
        // action picks sign-in ("1") or sign-out ("2") on submit.
        final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.sign_remark_dialog);
        final TextView tvOK = (TextView) dialog.findViewById(R.id.tv_dialog_remark_ok);
        TextView title = (TextView) dialog.findViewById(R.id.tv_dialog_remark_title);
        ImageView exit = (ImageView) dialog.findViewById(R.id.iv_dialog_close);
        final EditText et = (EditText) dialog.findViewById(R.id.et_dialog_remark);
        tvOK.setText("打卡");
        // The close icon dismisses even when the dialog is not cancelable, as setCancelable only
        // governs the back key.
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Field, missing-location and early-leave remarks are required and block the back key; the
        // late remark is optional.
        if ("signfield" == type) {
            dialog.setCancelable(false);
            if (action == "signin") {
                title.setText("外勤签到备注(必填)");
            } else if (action == "signout") {
                title.setText("外勤签退备注(必填)");
            }
        } else if ("signnolocation" == type) {
            dialog.setCancelable(false);
            title.setText("定位失败备注(必填)");
        } else {
            dialog.setCancelable(true);
            if (type == "signlate") {
                title.setText("迟到备注(选填)");
            } else if (type == "signearly") {
                dialog.setCancelable(false);
                title.setText("早退备注(必填)");
            } else {
                title.setText("添加备注(选填)");
            }
        }
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String signReason = et.getText().toString();
                // An empty remark on a required type keeps the dialog open with a toast; otherwise
                // the punch is sent and the dialog closes before the reply comes back.
                if ((type == "signearly" || type == "signfield" || type == "signnolocation") && TextUtils.isEmpty(signReason)) {
                    ToastUtil.showToast("请输入备注后打卡");
                } else {
                    if (action == "signin") {
                        submitAttendance("1", signReason);
                    } else if (action == "signout") {
                        submitAttendance("2", signReason);
                    }
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


}
