/*
 * Plain calendar arithmetic: leap years, days per month and weekdays. Months are counted from 1,
 * and weekdays run from 0 for Sunday to 6 for Saturday. Each getter also stores its last result in
 * an instance field, so results are kept in the object between calls.
 */
package com.zj.mobile.bingo.util;

import java.util.Calendar;

public class CalendarUtils {

	private int monthDays = 0;

	private int firstWeekday = 0;

	private int dayWeekday = 0;

	public CalendarUtils() {

	}

	// 判断是否闰年
	public boolean isLeapYear(int year) {
		/*
		 * 输入判断 1.如果能被4整除，不能被100整除，则为闰年（如2004年就是闰年); 2.如果能被100整除，又能被400整除，则也是闰年（300，500，1900不是闰年，而2000年是闰年）
		 */
		boolean isLeapYear = (year % 100 == 0 && year % 400 == 0)
				|| (year % 100 != 0 && year % 4 == 0);
		return isLeapYear;
	}

	// 获取月天数
	public int getMonthDays(boolean isLeapYear, int month) {
		// A month outside 1 to 12 matches no case and returns whatever monthDays held from the
		// previous call. For example, month 13 after a leap-year February gives 29, and it gives 0
		// on a new instance.
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			monthDays = 31;
			break;
		case 2:
			if (isLeapYear) {
				monthDays = 29;
			} else {
				monthDays = 28;
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			monthDays = 30;
			break;
		}
		return monthDays;
	}

	// 获取某月第一天是周几
	public int getFirstWeekday(int year, int month) {
		// 指定某月的第一天，并返回是星期几
		Calendar ca = Calendar.getInstance();
		// Calendar months start at 0, so month 1 becomes 0. DAY_OF_WEEK runs from 1 (Sunday) to 7,
		// so subtracting 1 gives 0 for Sunday.
		ca.set(year, month - 1, 1);
		int week = ca.get(Calendar.DAY_OF_WEEK);
		firstWeekday = week - 1;
		return firstWeekday;
	}

	// 获取指定日期是周几
	public int getWeekday(int year, int month, int day) {
		// 指定某常日，并返回是星期几
		Calendar ca = Calendar.getInstance();
		ca.set(year, month - 1, day);
		int week = ca.get(Calendar.DAY_OF_WEEK);
		dayWeekday = week - 1;
		return dayWeekday;
	}

	public int getDaysOfMonth(boolean isLeapYear, int month) {
		return getMonthDays(isLeapYear, month);
	}

	public int getWeekdayOfMonth(int year, int month) {
		return getFirstWeekday(year, month);
	}

	public int getWeekdayOfDate(int year, int month, int day) {
		return getWeekday(year, month, day);
	}
}
