package com.pritalia.freeapp.whatsdeleted.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import f.b.i_2

@Dao
interface TemplateDao {
  @Query("select distinct * from templatemessage order by time desc")
  fun getAll(): i_2<List<TemplateMessage>>

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(message: TemplateMessage)

  @Delete
  fun delete(message: TemplateMessage)

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertAll(message: List<TemplateMessage>)
}
