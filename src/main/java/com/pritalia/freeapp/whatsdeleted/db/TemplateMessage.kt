package com.pritalia.freeapp.whatsdeleted.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 保存用户的模板消息
 */
@Entity
data class TemplateMessage(@PrimaryKey(autoGenerate = true) val id: Int,
    val message: String,
    val time:Long
)
