/*
 * Reports whether the device runs Android 7.0 (API 24, Nougat) or newer.
 */
package com.pritalia.freeapp.whatsdeleted.util

object FeatureFlags {
	fun isAtLeastNougat(): Boolean {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N
	}
}
