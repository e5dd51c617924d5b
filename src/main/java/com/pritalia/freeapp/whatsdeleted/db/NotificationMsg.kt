/*
 * Room row of the notification table for one captured message. equals and hashCode use only title,
 * content, package name and post time, so rows that differ only in id, groupKey, deleteStatus or
 * unread are equal and collapse to one entry in a set; a null title or content hashes as 0.
 */
package com.pritalia.freeapp.whatsdeleted.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 通知栏消息数据
 */
@Entity(tableName = "notification")
data class NotificationMsg(
    @PrimaryKey(autoGenerate = true) val id: Int,
    var msgTitle: String?,
    var msgContent: String?,
    val packageName: String?,
    var postTime: Long?,
    var groupKey: String?,
    var deleteStatus : Int = 0,
    var unread : Int = 0
) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as NotificationMsg

    if (msgTitle != other.msgTitle) return false
    if (msgContent != other.msgContent) return false
    if (packageName != other.packageName) return false
    if (postTime != other.postTime) return false

    return true
  }

  override fun hashCode(): Int {
    var result = msgTitle.hashCode()
    result = 31 * result + msgContent.hashCode()
    result = 31 * result + packageName.hashCode()
    result = 31 * result + (postTime?.hashCode() ?: 0)
    return result
  }

}
