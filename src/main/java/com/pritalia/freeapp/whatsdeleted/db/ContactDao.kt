package com.pritalia.freeapp.whatsdeleted.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import f.b.i_2

@Dao
interface ContactDao {
  @Query("select distinct * from Contact where type=:type  order by time desc")
  fun getContacts(type:Int): i_2<List<Contact>>

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(contact: Contact)

  @Query("select distinct * from Contact where name=:name  and type=:type")
  fun updateType(name:String,type:Int):Int
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertAll(contact: List<Contact>)
}
