/*
 * Room database over five entity tables at schema version 2, with one DAO getter per entity;
 * exportSchema is off, so Room writes no schema file.
 */
package com.pritalia.freeapp.whatsdeleted.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [Conversation::class, TemplateMessage::class, Contact::class,
	NotificationMsg::class, Media::class], version = 2, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
	abstract fun getConversationDao(): ConversationDao
	abstract fun getTemplateDao(): TemplateDao
	abstract fun getContactDao(): ContactDao
	abstract fun getNotificationDao(): NotificationDao
	abstract fun getMediaDao(): MediaDao
}
