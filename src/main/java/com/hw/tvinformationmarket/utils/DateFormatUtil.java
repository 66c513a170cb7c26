/*
 * Turns a timestamp into a relative Chinese label such as "5分钟前" (5 minutes ago). It measures the
 * milliseconds elapsed since that time and picks a unit by threshold. The String overload parses
 * the text and then delegates to the Date overload. The to* helpers chain truncating integer
 * divisions, each unit built from the one below it.
 */
package com.hw.tvinformationmarket.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {
	
	private static final long ONE_MINUTE = 60000L;
	private static final long ONE_HOUR = 3600000L;
	private static final long ONE_DAY = 86400000L;
	private static final long ONE_WEEK = 604800000L;
	
	private static final String ONE_SECOND_AGO = "秒前";
	private static final String ONE_MINUTE_AGO = "分钟前";
	private static final String ONE_HOUR_AGO = "小时前";
	private static final String ONE_DAY_AGO = "天前";
	private static final String ONE_MONTH_AGO = "月前";
	private static final String ONE_YEAR_AGO = "年前";
	
	public static String format(String date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
		Date d;
		try {
			d = dateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			// Text that cannot be parsed yields an empty string rather than an exception.
			return "";
		}
		
		return format(d);
	}

	public static String format(Date date) {
		Date now = new Date();
		// A future date makes this negative, so it lands in the first branch and is clamped to 1
		// second.
		long l = now.getTime() - date.getTime();
		
		String ret = "";
		if (l < ONE_MINUTE) {
			long ll = toSeconds(l);
			if (ll <= 0)
				ll = 1;
			ret = ll + ONE_SECOND_AGO;
		} else if (l < ONE_MINUTE * 45) {
			long ll = toMinutes(l);
			if (ll <= 0)
				ll = 1;
			ret = ll + ONE_MINUTE_AGO;
		} else if (l < ONE_DAY) {
			long ll = toHours(l);
			if (ll <= 0)
				ll = 1;
			ret = ll + ONE_HOUR_AGO;
		} else if (l < ONE_DAY * 2) {
			ret = "昨天" ;
		} else if (l < ONE_DAY * 30) {
			long ll = toDays(l);
			if (ll <= 0)
				ll = 1;
			ret = ll + ONE_DAY_AGO;
		} else if (l < ONE_WEEK * 4 * 12) {
			long ll = toMonths(l);
			if (ll <= 0)
				ll = 1;
			ret = ll + ONE_MONTH_AGO;
		} else {
			long ll = toYears(l);
			if (ll <= 0)
				ll = 1;
			ret = ll + ONE_YEAR_AGO;
		}
		return ret;
	}

	private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60;
	}

	private static long toDays(long date) {
		return toHours(date) / 24;
	}

	private static long toMonths(long date) {
		// Months are fixed 30-day blocks and years are 12 such months, with each step truncated.
		return toDays(date) / 30;
	}

	private static long toYears(long date) {
		return toMonths(date) / 12;
	}
	
}
