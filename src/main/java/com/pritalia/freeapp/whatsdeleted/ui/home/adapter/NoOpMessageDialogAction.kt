/*
 * Negative-button action for MessagesAdapter's delete dialog; it does nothing, so the message
 * stays.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home.adapter

import com.afollestad.materialdialogs.MaterialDialog

object NoOpMessageDialogAction : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        onCancel(dialog)
    }

    private fun onCancel(d: MaterialDialog) {

    }
}
