package com.pritalia.freeapp.whatsdeleted.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import f.b.i_2

@Dao
interface MediaDao {
  @Query("select distinct * from Media  order by deleteTime desc")
  fun getAll(): i_2<List<Media>>

    @Query("select distinct * from Media where id=:id")
    fun getById(id:Int): Media

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(media: Media)
}
