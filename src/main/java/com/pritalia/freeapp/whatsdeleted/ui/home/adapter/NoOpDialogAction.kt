/*
 * Negative-button action for ConversationAdapter's delete dialog; it does nothing, so the
 * conversation stays.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home.adapter

import com.afollestad.materialdialogs.MaterialDialog

object NoOpDialogAction : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        onCancel(dialog)
    }

    private fun onCancel(d: MaterialDialog) {

    }
}
