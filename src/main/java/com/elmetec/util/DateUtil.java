/*
 * Formats and parses dates with SimpleDateFormat. Each method creates a new formatter per call,
 * using the default locale and time zone. It also computes an age from a birthday string and tests
 * for all-digit strings. It labels a timestamp as yesterday, an earlier day or a time today, with
 * getTimeString relying on isYeaterday to choose.
 */
package com.elmetec.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtil {
	public static final String DATE_FORMAT_HM = "HH:mm";
	public static final String DATE_FORMAT_MS = "mm:ss";
	public static final String DATE_FORMAT_MD = "MM-dd";
	public static final String DATE_FORMAT_MDHM = "MM-dd HH:mm";
	public static final String DATE_FORMAT_YM = "yyyy-MM";
	public static final String DATE_FORMAT_M = "MM";
	public static final String DATE_FORMAT_Y = "yyyy";
	public static final String DATE_FORMAT_D = "dd";
	public static final String DATE_FORMAT_MDHM_Z = "MM月dd日 HH:mm";
	public static final String DATE_FORMAT_MDHM_Z_D = "MM月dd日";
	public static final String DATE_FORMAT_YMD = "yyyy-MM-dd";
	public static final String DATE_FORMAT_YMD2 = "yyyy.MM.dd";
	public static final String DATE_FORMAT_YMD_Z = "yyyy年MM月dd日";
	public static final String DATE_FORMAT_YMDHM = "yyyy-MM-dd HH:mm";
	public static final String DATE_FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";

	public static String showDate(String format, long milliseconds) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(milliseconds));

	}

	/** 显示日期 */
	public static String showDate4Card(long milliseconds) {
		return new SimpleDateFormat("MM/dd").format(new Date(milliseconds));

	}

	/** 根据生日计算年龄 */
	public static int getAge(String brithday) {
		// Age is the current year minus the birthday's year, less one if the birthday's MM-dd
		// sorts after today's. Example: a birthday MM-dd of 08-15, checked on 03-01 twenty-four
		// years later, gives 24, then 23.
		Date newTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		String ctime = formatter.format(newTime);
		String systeime = ctime.substring(0, 4);
		// brithday must start with a four-digit year and have at least four characters. Strings
		// shorter than ten characters skip the month-day check.
		String inputtime = brithday.substring(0, 4);
		int age = Integer.parseInt(systeime) - Integer.parseInt(inputtime);
		if (brithday.length() >= 10
				&& brithday.substring(5, 10).compareTo(ctime.substring(5, 10)) > 0) {
			age--;
		}
		return age;
	}

	/**
	 * 把生日显示格式为MM月dd日(yyyy年)
	 * 
	 * @param birthday
	 * @return
	 */
	public static String brithday(long birthday) {
		Date newTime = new Date(birthday);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日(yyyy年)");
		String ctime = formatter.format(newTime);
		return ctime;
	}

	/**
	 * 把生日String按给定格式转换成毫秒
	 * 
	 * @param formatString
	 * @param birthdayString
	 * @return
	 */
	public static long birthdayToLong(String formatString,
			String birthdayString) {
		SimpleDateFormat formatter = new SimpleDateFormat(formatString);
		Calendar birthCalendar = Calendar.getInstance();
		try {
			// A parse failure is only logged, and the Calendar still holds the current time. So
			// callers get now rather than an exception.
			Date birthday = formatter.parse(birthdayString);
			birthCalendar.setTime(birthday);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return birthCalendar.getTimeInMillis();
	}

	/**
	 * 把yyyy-MM-dd格式的生日转换成毫秒
	 * 
	 * @param brithday
	 * @return
	 */
	public static long birthdayToLong(String brithday) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar birthCalendar = Calendar.getInstance();
		try {
			Date birthday = formatter.parse(brithday);
			birthCalendar.setTime(birthday);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return birthCalendar.getTimeInMillis();
	}

	/** 判断字符串是否全为数字 */
	public static boolean isNumeric(String str) {
		// The * quantifier allows zero digits, so the empty string counts as numeric.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	/**
	 * 时间具体显示
	 * 
	 */
	public static String getTimeString(long power) {
		// timeFlag starts at 0, so if parsing today's date fails the label falls back to
		// yesterday.
		int timeFlag = 0;
		try {
			timeFlag = isYeaterday(power);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 0 yields 昨天. 1 yields month and day. -1, meaning today or later, yields HH:mm.
		String ret = timeFlag == 0 ? "昨天" : (timeFlag == 1) ? showDate(
				DATE_FORMAT_MDHM_Z_D, power) : showDate(DATE_FORMAT_HM, power);
		return ret;
	}

	/**
	 * 比较时间
	 * 
	 * @param date
	 * @return
	 * @throws ParseException
	 * 
	 */
	private static int isYeaterday(long date) throws ParseException {
		Date newTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String ctime = formatter.format(newTime);
		// Formatting now as yyyy-MM-dd and parsing it back gives local midnight at the start of
		// today.
		Date kk = formatter.parse(ctime);
		int yeaterday;
		// The 24 hours before that midnight, up to exactly 86400000 ms earlier, count as yesterday
		// (0). At or after midnight is today (-1), and anything older is 1. For example, 30 hours
		// before midnight gives 1.
		if (kk.getTime() - date > 0
				&& kk.getTime() - date <= 86400000L) {
			yeaterday = 0; // 昨天
		} else if (kk.getTime() - date <= 0) {
			yeaterday = -1; // 当天
		} else {
			yeaterday = 1; // 更早
		}
		return yeaterday;
	}
}
