/*
 * Room entity for a saved media file; sender, message id and delete time may be null.
 */
package com.pritalia.freeapp.whatsdeleted.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Media(
	@PrimaryKey(autoGenerate = true) val id: Int,
	var name: String?,
	var filePath: String?,
	var sender: String?,
	var msgId: Int?,
	var deleteTime: Long?,
	var readStatus:Int
)
