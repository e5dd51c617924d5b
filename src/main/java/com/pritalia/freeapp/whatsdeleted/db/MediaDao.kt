/*
 * Room access to Media rows: all rows as a Single with the latest delete time first, and inserts
 * that replace any row with the same id.
 */
package com.pritalia.freeapp.whatsdeleted.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Single

@Dao
interface MediaDao {
  @Query("select distinct * from Media  order by deleteTime desc")
  fun getAll(): Single<List<Media>>

    @Query("select distinct * from Media where id=:id")
    fun getByMsgId(msgId:Int): Media?

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(media: Media)
}
