/*
 * Room access to saved template messages. It lists them with the newest time first, offers single
 * and bulk inserts that replace on an id clash, and deletes by primary key.
 */
package com.pritalia.freeapp.whatsdeleted.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Single

@Dao
interface TemplateDao {
  @Query("select distinct * from templatemessage order by time desc")
  fun getAll(): Single<MutableList<TemplateMessage>>

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(message: TemplateMessage)

  /**
   * Only the primary key id of the passed message decides which row is removed.
   */
  @Delete
  fun delete(message: TemplateMessage)

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertAll(message: List<TemplateMessage>)
}
