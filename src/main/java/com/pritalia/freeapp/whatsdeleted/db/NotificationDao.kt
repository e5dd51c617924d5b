/*
 * Room access to the notification table. List queries come back as RxJava Singles, which run when
 * subscribed. Single-row lookups return plain blocking results. Inserts and updates go through the
 * primary key, with different conflict handling for each.
 */
package com.pritalia.freeapp.whatsdeleted.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Single

@Dao
interface NotificationDao {
  /**
   * Emits every notification with the newest postTime first, or an empty list when the table has
   * no rows.
   */
  @Query("select * from notification order by postTime desc")
  fun getAll(): Single<List<NotificationMsg>>

  @Query("select * from notification where groupKey =:groupKey order by postTime desc")
  fun getAllByTitle(title: String): Single<List<NotificationMsg>>

  @Query("select distinct * from notification where packagename=:packageName  order by postTime desc LIMIT 1")
  fun getDeletedByTitle(title: String): Single<List<NotificationMsg>>

  @Query("select * from notification where msgtitle=:title and msgcontent=:content order by postTime desc LIMIT 1")
  fun getLatestByPackageAndTitle(packageName: String, title: String): Single<NotificationMsg>

  @Query("select *  from notification where groupKey=:groupKey order by postTime desc LIMIT 1")
  fun getLatestByPackage(packageName: String): NotificationMsg?

  @Query("select *  from notification where delete_status=1 or unread=1 order by postTime desc")
  fun getAllDeleted(): Single<List<NotificationMsg>>

  @Query("select * from notification where packagename=:packageName and msgtitle=:title and (postTime < (:postTime + 500) and postTime > (:postTime - 500))")
  fun getByTitleContentAndTime(title: String, content: String, postTime: Long): List<NotificationMsg>

  @Query("delete from notification where groupKey=:groupKey")
  fun markReadByTitle(title: String)

  @Query("delete from notification where packagename=:packageName")
  fun deleteByTitle(title: String)

  /**
   * ABORT makes a clashing primary key throw instead of overwriting, unlike the REPLACE inserts in
   * the other DAOs.
   */
  @Insert(onConflict = OnConflictStrategy.ABORT)
  fun insert(notification: NotificationMsg)

  /**
   * Finds the row by primary key and changes nothing if no row has that key.
   */
  @Update
  fun update(notification: NotificationMsg)
}
