package com.pritalia.freeapp.whatsdeleted.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 记录联系人
 */
@Entity
data class Contact(
	@PrimaryKey(autoGenerate = true) val id: Int,
	val name: String,
	val phone: String,
	val type: Int,
	val time:Long
)
