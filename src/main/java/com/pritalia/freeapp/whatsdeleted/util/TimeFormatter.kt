/*
 * Turns epoch-millisecond timestamps into display strings in the default time zone and locale.
 */
package com.pritalia.freeapp.whatsdeleted.util

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 格式化时间显示
 */
object TimeFormatter {
	val HHMM_FORMAT = SimpleDateFormat("HH:mm")
	val HHMM_MILLSTONE_FORMAT = SimpleDateFormat("HH:mm")
	val HH_MM_FORMAT = SimpleDateFormat("HH:mm")
	val HHMMSS_FORMAT = SimpleDateFormat("HH:mm:ss")
	/**
	 * 12-hour clock with an AM/PM marker, so 13:05 shows as 01:05 PM.
	 */
	val AM_PM_FORMAT: DateFormat = SimpleDateFormat("hh:mm a")

	fun formatTime(time: Long): String {
		val date = Date(time)
		return AM_PM_FORMAT.format(date)
	}

	fun formatDateTime(time: Long): String {
		// Zero is treated as no time and gives an empty string.
		if (time == 0L) {
			return ""
		}
		val date = Date(time)
		return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)
	}

	fun currentDate(): String {
		val date = Date(System.currentTimeMillis())
		return SimpleDateFormat("yyyy-MM-dd").format(date)
	}
}
