/*
 * Carries one chat title into the positive-button callback of the dialog in ChatsAdapter, so the
 * delete runs only after the user confirms.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home.adapter

import com.afollestad.materialdialogs.MaterialDialog
import com.pritalia.freeapp.whatsdeleted.MainApplication
import com.pritalia.freeapp.whatsdeleted.service.DeletionMonitor

/**
 * Positive-button action. It passes the chat title to deleteByTitle, then refreshes
 * DeletionMonitor.
 */
class ConfirmDeleteChat(private val sender: String) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        onConfirm(dialog)
    }

    private fun onConfirm(d: MaterialDialog) {
        // If the database or the DAO is null, the delete is skipped, but the refresh below still
        // runs.
        MainApplication.getApplication().getDatabase()?.getNotificationDao()?.deleteByTitle(sender)
        DeletionMonitor.instance.refresh()
    }
}
