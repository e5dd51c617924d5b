/*
 * Shared do-nothing click listener, used to make a view clickable.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home.adapter

import android.view.View

object EmptyClickListener: View.OnClickListener {
    override fun onClick(view: View?) {
    }
}
