/*
 * Formats a Date with a caller-supplied SimpleDateFormat pattern, building a new formatter on
 * every call.
 */
package com.teltetec.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	/**
	 * 按格式输出时间
	 * @param date			时间
	 * @param pattern		格式，如 yyyy-MM-dd
	 * @return
	 */
	public static String formatTime(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
