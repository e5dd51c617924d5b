package com.pritalia.freeapp.whatsdeleted.ui.home.adapter

import com.afollestad.materialdialogs.MaterialDialog
import com.pritalia.freeapp.whatsdeleted.MainApplication
import com.pritalia.freeapp.whatsdeleted.db.Conversation
import com.pritalia.freeapp.whatsdeleted.service.DeletionMonitor

/**
 * Positive-button action. It deletes the conversation through conversationDao, then refreshes
 * DeletionMonitor. The refresh still runs when the database is null.
 */
class ConfirmDeleteConversation(private val conversation: Conversation) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        onConfirm(dialog)
    }

    private fun onConfirm(d: MaterialDialog) {
        MainApplication.getApplication().getDatabase()?.getConversationDao()?.delete(conversation)
        DeletionMonitor.instance.refresh()
    }
}
