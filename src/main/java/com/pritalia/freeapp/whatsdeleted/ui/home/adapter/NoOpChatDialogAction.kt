/*
 * Negative-button action for ChatsAdapter's delete dialog; it does nothing, so the chat stays.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home.adapter

import com.afollestad.materialdialogs.MaterialDialog

object NoOpChatDialogAction : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        onCancel(dialog)
    }

    private fun onCancel(t: MaterialDialog) {

    }
}
