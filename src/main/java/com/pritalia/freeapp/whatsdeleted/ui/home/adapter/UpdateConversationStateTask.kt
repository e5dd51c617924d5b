/*
 * Runnable that writes a conversation's state value, matched by name; does nothing when the
 * database is null.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home.adapter

import com.pritalia.freeapp.whatsdeleted.MainApplication

class UpdateConversationStateTask(private val name: String, private val state: Int) : Runnable {
    override fun run() {
        MainApplication.getApplication().getDatabase()?.getConversationDao()
                ?.updateState(name, state)
    }
}
