package com.pritalia.freeapp.whatsdeleted.ui.home.adapter

import com.afollestad.materialdialogs.MaterialDialog
import com.pritalia.freeapp.whatsdeleted.MainApplication
import com.pritalia.freeapp.whatsdeleted.db.TemplateMessage
import com.pritalia.freeapp.whatsdeleted.service.DeletionMonitor

/**
 * Positive-button action. It deletes the message through templateDao, then refreshes
 * DeletionMonitor. The refresh still runs when the database is null.
 */
class ConfirmDeleteMessage(private val message: TemplateMessage) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        onConfirm(dialog)
    }

    private fun onConfirm(d: MaterialDialog) {
        MainApplication.getApplication().getDatabase()?.getTemplateDao()?.delete(message)
        DeletionMonitor.instance.refresh()
    }
}
