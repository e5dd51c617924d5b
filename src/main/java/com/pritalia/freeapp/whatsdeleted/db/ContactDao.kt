/*
 * Room access to Contact rows. It lists the rows of one type with the newest time first, as an
 * RxJava Single that runs the query when subscribed. It also deletes a single row and inserts in
 * bulk.
 */
package com.pritalia.freeapp.whatsdeleted.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Single

@Dao
interface ContactDao {
  @Query("select distinct * from Contact where type=:type  order by time desc")
  fun getContacts(type:Int): Single<MutableList<Contact>>

  @Delete
  fun delete(contact: Contact)

  @Query("select distinct * from Contact where name=:name  and type=:type")
  fun countByName(name:String,type:Int):Int
  /**
   * REPLACE means a row whose id already exists is overwritten rather than rejected.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertAll(contact: List<Contact>)
}
