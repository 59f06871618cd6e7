/*
 * Backs a calendar strip of seven cells that shows one week of a given month. The full constructor
 * gets month facts from CalendarUtils in updateMonthInfo. fillDayLabels then writes that week's
 * seven day numbers into dayLabels, which getView draws. A cell is highlighted either by
 * selectedIndex, set directly or through getTodayIndex, or by matching selectedDate;
 * getYearOfPosition and getMonthOfPosition move leading cells back to the previous month when the
 * period is current. Attendance entries passed to setContents are read by cell position to show or
 * hide an exception marker.
 */
package com.zj.mobile.bingo.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zj.mobile.bingo.bean.queryAttendanceWeekResponse;
import com.zj.mobile.bingo.util.CalendarUtils;
import com.zj.mobile.bingo.util.DensityUtil;
import com.zj.mobile.chat.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {
    private static String TAG = "xh";           // 显示Log的TAG

    private boolean hasCurrentMonth = false;    // 是否为闰年
    /**
     * Set by updateMonthInfo to the number of days in the month, the getDaysOfMonth result.
     */
    private int firstWeekday = 0;
    /**
     * Set by updateMonthInfo from getWeekdayOfMonth; fillDayLabels uses it as the number of
     * leading previous-month cells in week 1, and 7 means week 1 starts on day 1.
     */
    private int daysInMonth = 0;
    /**
     * Day count of the following month, from getDaysOfMonth with month + 1.
     */
    private int nextMonthOffset = 0;
    /**
     * Weekday of the month's last day, computed once in the full constructor.
     */
    private int startOffset = 0;
    /**
     * fillDayLabels counts the leading cells of week 1 back from this value.
     */
    private int prevMonthDays = 0;              // 上个月天数
    private int weekCount = 0;

    private CalendarUtils calendarUtil = null;
    private Context context;
    private Resources resources = null;
    private Drawable background = null;
    private String[] dayLabels = new String[7];  //对应每个格子的内容
    /**
     * The pattern has no zero padding, so split("-") gives plain year, month and day parts that
     * Integer.parseInt accepts.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");

    private int selectedPosition = -1;
    private String todayDate = "";
    private String todayYearStr = "";
    private String todayMonthStr = "";
    private String todayDayStr = "";
    private String yearString = "";        // 当前选定的年
    private String monthString = "";    // 当前选定的月
    private String weekString = "";        // 当前选定的周
    private String dayString = "";        // 今天的日
    /**
     * -1 highlights no cell; getView compares this value with each position.
     */
    private int selectedIndex = -1;        // 被选中的下标
    private int currentIndex = 0;
    private int week = 0;            // 当前选定的周数
    private int todayMonth = 0;    // 当前月份
    private int startWeekday;
    private boolean isCurrentPeriod;
    /**
     * Must be three integers joined by dashes, because getView splits and parses it on every bind.
     */
    private String selectedDate;                       // 当前选定的日期 年-月-日

    /**
     * Read by cell position in getView, so a non-empty list needs at least seven entries in cell
     * order.
     */
    private List<queryAttendanceWeekResponse.ContentsBean> contents;

    /**
     * Does not redraw; the caller must refresh the view before the new highlight appears.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    //用于将当前选中的日期的状态数据进行更改
    public void setContents(List contents) {
        this.contents = contents;
        // Redraws every cell so the exception markers follow the new list.
        notifyDataSetChanged();
    }

    public CalendarAdapter() {
        // Today's date is captured once here; its parts feed getTodayIndex and dayString.
        todayDate = dateFormat.format(new Date());
        todayYearStr = todayDate.split("-")[0];
        todayMonthStr = todayDate.split("-")[1];
        todayDayStr = todayDate.split("-")[2];
        todayMonth = Integer.parseInt(todayMonthStr);
    }

    /**
     * 添加标志的构造函数
     * 传入的参数然后再格式化
     */
    public CalendarAdapter(Context context, Resources rs, int year, int month, int week, int c, int startWeekday, boolean isCurrentPeriod, String selectedDate) {
        // Runs the no-arg constructor first, so the today fields exist before dayString is copied
        // from todayDayStr.
        this();
        this.context = context;
        resources = rs;
        this.startWeekday = startWeekday;
        this.week = week;
        this.isCurrentPeriod = isCurrentPeriod;
        this.selectedDate = selectedDate;
        // updateMonthInfo reads calendarUtil, so it must be created here first; the no-arg
        // constructor leaves it null, and getTodayIndex and the position methods then fail.
        calendarUtil = new CalendarUtils();
        startOffset = calendarUtil.getWeekdayOfDate(year, month, calendarUtil.getDaysOfMonth(calendarUtil.isLeapYear(year), month));
        Log.i(TAG, "week_c:" + week);
        yearString = String.valueOf(year);
        monthString = String.valueOf(month);
        dayString = String.valueOf(todayDayStr);
        // Month facts must be ready before fillDayLabels, which reads daysInMonth and
        // prevMonthDays.
        updateMonthInfo(Integer.parseInt(yearString), Integer.parseInt(monthString));
        weekString = String.valueOf(week);
        fillDayLabels(Integer.parseInt(yearString), Integer.parseInt(monthString), Integer.parseInt(weekString));
    }

    /**
     * 获取当前天在格子中的位置
     * 如果正好为每个月7的话
     * 第0个位置开始存放日期
     */
    public int getTodayIndex() {
        // Maps today's weekday number to a cell: 7 becomes cell 0, and any other value is used as
        // the index unchanged. The result is also stored in selectedIndex, so the next getView
        // pass highlights that cell.
        int todayIndex = calendarUtil.getWeekdayOfDate(Integer.parseInt(todayYearStr), Integer.parseInt(todayMonthStr), Integer.parseInt
                (todayDayStr));
        if (todayIndex == 7) {
            selectedIndex = 0;
        } else {
            selectedIndex = todayIndex;
        }
        return selectedIndex;
    }

    /**
     * 获取当前选定日期  position  对应的月是多少月
     */
    public int getYearOfPosition(int position) {
        // Returns the cell's month number. In a current period with an offset other than 7, cells
        // before the offset belong to the previous month, and month 1 wraps to 12: month 1 with
        // offset 3 gives 12 for positions 0 to 2 and 1 for the rest.
        int startoffset = calendarUtil.getWeekdayOfMonth(Integer.parseInt(yearString), Integer.parseInt(monthString));//第一行前面空了的天数
        int returnInt = 0;
        if (isCurrentPeriod) {
            if (startoffset != 7) {
                if (position < startoffset) {
                    returnInt = Integer.parseInt(monthString) - 1 == 0 ? 12 : Integer.parseInt(monthString) - 1;
                } else {
                    returnInt = Integer.parseInt(monthString);
                }
            } else {
                returnInt = Integer.parseInt(monthString);
            }
        } else {
            returnInt = Integer.parseInt(monthString);
        }
        return returnInt;
    }

    /**
     * 获取当前选定日期  position  对应的年是多少年
     */
    public int getMonthOfPosition(int position) {
        // Returns the cell's year. Only a leading cell of a week in month 1, in a current period,
        // falls in the previous year: year Y, month 1, offset 3 gives Y-1 for positions 0 to 2.
        int startoffset = calendarUtil.getWeekdayOfMonth(Integer.parseInt(yearString), Integer.parseInt(monthString));
        int returnInt = 0;
        if (isCurrentPeriod) {
            if (startoffset != 7) {
                if (position < startoffset) {
                    returnInt = Integer.parseInt(monthString) - 1 == 0 ? Integer.parseInt(yearString) - 1 : Integer.parseInt
                            (yearString);
                } else {
                    returnInt = Integer.parseInt(yearString);
                }
            } else {
                returnInt = Integer.parseInt(yearString);
            }
        } else {
            returnInt = Integer.parseInt(yearString);
        }
        return returnInt;
    }

    /**
     * 更新是否为闰年
     * 第一天是星期几
     * 本月天数
     * 以及上个月  下个月的天数
     */
    public void updateMonthInfo(int year, int month) {
        // Every getDaysOfMonth call below needs this leap-year flag.
        hasCurrentMonth = calendarUtil.isLeapYear(year); // 是否为闰年
        // firstWeekday gets the day count, and daysInMonth gets the getWeekdayOfMonth value that
        // fillDayLabels uses as the leading offset.
        firstWeekday = calendarUtil.getDaysOfMonth(hasCurrentMonth, month);
        daysInMonth = calendarUtil.getWeekdayOfMonth(year, month);
        prevMonthDays = calendarUtil.getDaysOfMonth(hasCurrentMonth, month - 1);
        nextMonthOffset = calendarUtil.getDaysOfMonth(hasCurrentMonth, month + 1);
    }

    public void fillDayLabels(int year, int month, int weekNum) {
        // 内容的填充
        for (int i = 0; i < dayLabels.length; i++) {
            // Offset 7 means no previous-month cells: week weekNum shows (weekNum-1)*7+1 to
            // weekNum*7, so week 2 shows 8 to 14.
            if (daysInMonth == 7) {
                dayLabels[i] = String.valueOf(i + 1 + (weekNum - 1) * 7);
            } else {
                if (weekNum == 1) {
                    // Week 1 fills the first daysInMonth cells back from the end of the previous
                    // month, then counts from 1. With offset 3 and a 30-day previous month, the
                    // cells read 28, 29, 30, 1, 2, 3, 4.
                    if (i < daysInMonth) { // 非本月
                        dayLabels[i] = String.valueOf(prevMonthDays - (daysInMonth - (i + 1)));
                    } else {
                        dayLabels[i] = String.valueOf(i - daysInMonth + 1);
                    }
                } else {
                    // Later weeks carry on from week 1: with offset 3, week 2 starts at 7-3+1 = 5
                    // and shows 5 to 11.
                    dayLabels[i] = String.valueOf((7 - daysInMonth + 1) + i + (weekNum - 2) * 7);
                }
            }
        }
    }

    //返回一个这个格子内存入数字的数组
    public String[] getDayLabels() {
        return dayLabels;
    }

    // 该月份的格子个数
    // 相当于这个日历的格子个数
    @Override
    public int getCount() {
        // Always 7, the length of dayLabels.
        return dayLabels.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    //因为这里写死有7个格子
    //所以直接使用position
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar, null);
        }
        TextView tvCalcendar = (TextView) convertView.findViewById(R.id.tv_calendar);
        TextView tvExceptionPoint = (TextView) convertView.findViewById(R.id.tv_exception_point);
        tvCalcendar.setText(dayLabels[position]);//getView中把传进来的数字位置传给该视图并显示
        // selectedDate is split on every bind; it must hold three integers joined by dashes or
        // parseInt throws.
        int selectdperYear = Integer.parseInt(selectedDate.split("-")[0]);
        int selectdperMonth = Integer.parseInt(selectedDate.split("-")[1]);
        int selectdperDay = Integer.parseInt(selectedDate.split("-")[2]);
        // 设置选中
        if (selectedIndex == position) {
            tvCalcendar.setSelected(true);
            tvCalcendar.setTextColor(Color.WHITE);
            tvCalcendar.setBackgroundResource(R.drawable.bg_circle_message);
        } else if (getMonthOfPosition(position) == selectdperYear && getYearOfPosition(position) == selectdperMonth && Integer
                .parseInt(dayLabels[position]) == selectdperDay) {
            tvCalcendar.setBackgroundResource(R.drawable.bg_circle_today);
            tvCalcendar.setTextColor(Color.BLACK);
        } else {
            tvCalcendar.setSelected(false);
            tvCalcendar.setTextColor(Color.BLACK);
            tvCalcendar.setBackgroundColor(Color.TRANSPARENT);
        }

        // Markers change only for work dates that DensityUtil.compareDates puts before
        // selectedDate (a negative result). Flag "0" hides the marker and "1" shows it; any other
        // flag, or a later date, leaves the visibility the view already had.
        if (contents != null && contents.size() > 0) {
            if (DensityUtil.compareDates(contents.get(position).getWork_date(), selectedDate) < 0) {
                if ("0".equals(contents.get(position).getFlag())) {
                    tvExceptionPoint.setVisibility(View.INVISIBLE);
                } else if ("1".equals(contents.get(position).getFlag())) {
                    tvExceptionPoint.setVisibility(View.VISIBLE);
                }
            }
        }

        return convertView;
    }
}
