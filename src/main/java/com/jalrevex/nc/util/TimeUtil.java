/*
 * Formats the current time with a caller-given SimpleDateFormat pattern in the default locale and
 * time zone.
 */
package com.jalrevex.nc.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	// 按格式取当前时间，如 "yyyy"
	public static String getDateTimeStr(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
