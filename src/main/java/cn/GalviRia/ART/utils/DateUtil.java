package cn.GalviRia.ART.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期计算，格式与服务器的 EndDate 一致：yyyy-MM-dd
 */
public class DateUtil {
	private static final String FORMAT = "yyyy-MM-dd";

	public static String addMonth(String date) throws ParseException {
		return moveMonth(date, 1);
	}

	public static String subMonth(String date) throws ParseException {
		return moveMonth(date, -1);
	}

	private static String moveMonth(String date, int months) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT, Locale.CHINA);
		Calendar c = Calendar.getInstance();
		c.setTime(sdf.parse(date));
		c.add(Calendar.MONTH, months);
		return sdf.format(c.getTime());
	}
}
