/*
 * Converts between date strings, Date objects and epoch milliseconds, and picks chat-style display
 * text for timestamps. formatMessageTime cuts both the given time and the current time to
 * yyyy-MM-dd and then branches on same day, a one-day gap, same week, or older. formatDisplayDate
 * and formatDateString choose a SimpleDateFormat pattern through isToday/isYesterday, which test
 * against bounds that getTodayRange and getYesterdayRange rebuild from the device calendar on
 * every call. formatDate, parseDate, truncateDate and parseTime chain through one another and
 * create a new formatter per call, so no formatter is shared between calls.
 */
package com.zj.mobile.bingo.util;

import com.zj.mobile.bingo.bean.TimeInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 日期相关的工具类
 */
public class DateUtil {


	/**
	 * 格式化时间显示
	 *
	 * @param srcTime ‘yyyy-MM-dd HH:mm:ss’格式的时间
	 * @return
	 */
	public static String formatMessageTime(String srcTime) {
		// The result stays this literal whenever any step below throws, because the catch at the
		// end swallows every exception, including substring index errors.
		String strDesc = "null";
		// 获取当前系统时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The current time is written in the same layout as srcTime so that both can be cut to
		// their first 10 characters.
		String now = sdf.format(new Date(System.currentTimeMillis()));
		try {
			// 获取要转换的字符串的时间
			String time = srcTime.substring(0, 10);

			SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
			Date begin = dfs.parse(time);
			// Both dates are parsed without a time part, so they sit at local midnight and only
			// the calendar day is compared.
			Date end = dfs.parse(now.substring(0, 10));

			Calendar beginCalendar = Calendar.getInstance();
			Calendar endCalendar = Calendar.getInstance();

			beginCalendar.setTime(begin);
			endCalendar.setTime(end);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); it is used below as an array index
			// after a decrement.
			int id = beginCalendar.get(Calendar.DAY_OF_WEEK);
			int beginYear = beginCalendar.get(Calendar.YEAR);//Date类方法已过时
			int endYear = endCalendar.get(Calendar.YEAR);
			boolean isMonth = false;
			int hash = begin.hashCode() - end.hashCode();

			// isMonth is true when the years match, or when they differ by one and the earlier
			// year's date is in December (MONTH 11). This lets the WEEK_OF_YEAR test below accept
			// a week that spans New Year.
			if (beginYear - endYear == 0 || (beginYear - endYear == 1 && endCalendar.get(Calendar.MONTH) == 11) || (beginYear - endYear == -1 && beginCalendar.get(Calendar.MONTH) == 11)) {
				isMonth = true;
			}

			// On the same day, the result shows characters 11 to 15 of srcTime, which are HH:mm.
			if (hash == 0) {
				strDesc = srcTime.substring(11, 16);
			} else if (end.hashCode() - begin.hashCode() == 86400000) {
				// 86400000 is the number of milliseconds in 24 hours; this branch handles a
				// srcTime one day before today.
				strDesc = "";
			} else if (isMonth && beginCalendar.get(Calendar.WEEK_OF_YEAR) == endCalendar.get(Calendar.WEEK_OF_YEAR)) {
				// This maps DAY_OF_WEEK 1..7 to indexes 0..6. The clamp only acts on values below
				// 1.
				if (--id < 0) id = 0;
				String str[] = {"", "", "", "", "", "", ""};
				strDesc = str[id];
			} else {
				// Characters 2 to 9 drop the first two digits of the year, which leaves yy-MM-dd.
				strDesc = srcTime.substring(2, 10);
			}
		} catch (Exception e) {

		}
		return strDesc;
	}


	/**
	 * 显示格式
	 *
	 * @param src
	 * @return
	 */
	public static String formatDisplayDate(Date src) {
		String pattern = "";
		if (isToday(src.getTime())) {
			Calendar c = GregorianCalendar.getInstance();
			c.setTime(src);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			// The hour buckets are 18–23, 0–6, 12–17, and the else branch takes the remaining
			// 7–11.
			if (hour > 17) {
				pattern = "";
			} else if (hour >= 0 && hour <= 6) {
				pattern = "";
			} else if (hour > 11 && hour <= 17) {
				pattern = "";
			} else {
				pattern = "";
			}
		} else if (isYesterday(src.getTime())) {
			pattern = "";
		}
		// Locale.CHINA fixes the language used for any localized field the pattern contains.
		SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.CHINA);
		return df.format(src);
	}

	/**
	 * Parses a yyyy-MM-dd HH:mm:ss string. If parsing fails, t stays 0 (never today) and date
	 * stays at the current time, so the result is now formatted as yyyy-MM-dd.
	 */
	public static String formatDateString(String time) {
		String pattern = "yyyy-MM-dd";
		long t = 0;
		Date date = new Date();
		try {
			date = parseDate(time, "yyyy-MM-dd HH:mm:ss");
			t = date.getTime();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (isToday(t)) {
			pattern = "";
		}
		SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.CHINA);
		return df.format(date);
	}

	/**
	 * @param time
	 * @return
	 */
	public static String formatTimeOnly(String time) {
		String pattern = "";
		// If parsing fails, date keeps the current time, so the method formats now instead of
		// throwing.
		Date date = new Date();
		try {
			date = parseDate(time, "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.CHINA);
		return df.format(date);
	}

	/**
	 * 判断选择的日期是否是今天
	 *
	 * @param time
	 * @return
	 */
	private static boolean isToday(long time) {
		TimeInfo timeInfo = getTodayRange();
		// The bounds are strict, so exactly 00:00:00.000 and 23:59:59.999 are not counted as
		// today.
		if (time > timeInfo.getStartTime() && time < timeInfo.getEndTime()) {
			return true;
		}
		return false;
	}

	/**
	 * 判断选择的日期是否是昨天
	 *
	 * @param time
	 * @return
	 */
	private static boolean isYesterday(long time) {
		TimeInfo timeInfo = getYesterdayRange();
		if (time > timeInfo.getStartTime() && time < timeInfo.getEndTime()) {
			return true;
		}
		return false;
	}

	/**
	 * 获取昨天的开始和结束时间
	 *
	 * @return
	 */
	public static TimeInfo getYesterdayRange() {
		// Adding -1 to DATE rolls over month and year boundaries. Start and end come from two
		// separate calendar instances and use the default time zone.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long startTime = calendar.getTime().getTime();
		calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -1);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		long endTime = calendar.getTime().getTime();
		TimeInfo timeInfo = new TimeInfo();
		timeInfo.setStartTime(startTime);
		timeInfo.setEndTime(endTime);
		return timeInfo;
	}

	/**
	 * 获取当天的开始和结束时间
	 *
	 * @return
	 */
	public static TimeInfo getTodayRange() {
		// Start is 00:00:00.000 and end is 23:59:59.999 of the current local day.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long startTime = calendar.getTime().getTime();
		calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		long endTime = calendar.getTime().getTime();
		TimeInfo timeInfo = new TimeInfo();
		timeInfo.setStartTime(startTime);
		timeInfo.setEndTime(endTime);
		return timeInfo;
	}

	/**
	 * 将日期按照指定格式进行格式化
	 *
	 * @param date
	 * @param pattern
	 * @return String
	 */
	public static String formatDate(Date date, String pattern) {

		// A new formatter is built per call because SimpleDateFormat keeps mutable state and is
		// not thread-safe.
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);

		return formatter.format(date);
	}

	/**
	 * 将日期按照指定格式进行格式化
	 *
	 * @param timeInMillis 毫秒
	 * @param pattern      SimpleDate格式
	 * @return （String）格式化后的时间
	 * @throws Exception
	 */
	public static String formatDate(long timeInMillis, String pattern) throws Exception {

		Date date = new Date(timeInMillis);

		return formatDate(date, pattern);
	}

	/**
	 * 按照指定格式将字符串解析成日期
	 *
	 * @param date
	 * @param pattern
	 * @return Date 如果数据"date"解析失败，将抛出异常
	 * @throws Exception
	 */
	public static Date parseDate(String date, String pattern) throws Exception {

		// Throws ParseException when the text does not match the pattern; this is passed on to the
		// caller.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);

		return sdf.parse(date);
	}

	/**
	 * 按照指定日期格式化日期（生成类似2012-11-22的日期）
	 *
	 * @param srcTime -源时间
	 * @param pattern -格式时间格式
	 * @return
	 * @throws Exception
	 */
	public static Date truncateDate(long srcTime, String pattern) throws Exception {

		final Date date = new Date(srcTime);

		// Formatting and then re-parsing drops every field the pattern omits. For example, with
		// yyyy-MM-dd the result is local midnight of that day.
		String dateStr = formatDate(date, pattern);

		return parseDate(dateStr, pattern);
	}

	/**
	 * @param dateStr -日期字符串
	 * @param pattern -格式字符串
	 * @return
	 * @throws Exception
	 */
	public static long parseTime(String dateStr, String pattern) throws Exception {

		Date date = parseDate(dateStr, pattern);

		if (date == null) {
			return 0;
		}

		return toMillis(date);
	}

	public static long toMillis(Date date) {
		return date.getTime();
	}

	/**
	 * 比较两个日期时间的先后，若d1比d2早，则返回负值
	 *
	 * @param d1
	 * @param d2
	 * @return
	 */
	public static int compareDateTime(String d1, String d2) {
		// 0 is returned both for equal times and when either string fails to parse.
		int i = 0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date start = df.parse(d1);
			Date end = df.parse(d2);
			if (start.getTime() > end.getTime()) {
				i = 1;
			} else if (start.getTime() < end.getTime()) {
				i = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

}
