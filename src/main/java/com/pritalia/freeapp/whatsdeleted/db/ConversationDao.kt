/*
 * Room access to Conversation rows, which have an auto id but are mostly read and updated by name.
 */
package com.pritalia.freeapp.whatsdeleted.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Single

@Dao
interface ConversationDao {
  /**
   * GROUP BY name returns one row per name, highest id first, wrapped in a Single.
   */
  @Query("select distinct * from conversation group by name order by id desc")
  fun getAll(): Single<MutableList<Conversation>>

  /**
   * Returns null when no row has this name.
   */
  @Query("SELECT DISTINCT content FROM conversation WHERE name=:name")
  fun getContentByName(name: String): String?

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(conversation: Conversation)

  @Delete
  fun delete(conversation: Conversation)

  /**
   * Sets the state on every row with this name, not on one row by id.
   */
  @Query("update conversation set state=:state where name=:name")
  fun updateState(name: String, state: Int)

  @Query("update conversation set name=:name,content=:content where id=:roomId")
  fun updateConversation(roomId: Int, name: String, content: String)
}
