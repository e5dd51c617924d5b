/*
 * Room entity for a named conversation with its content and an integer state.
 */
package com.pritalia.freeapp.whatsdeleted.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Conversation(@PrimaryKey(autoGenerate = true) val id: Int,
  val name: String,
  val content: String,
  val state:Int)
