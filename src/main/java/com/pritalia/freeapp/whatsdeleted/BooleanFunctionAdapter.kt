/*
 * Wraps a Boolean-returning lambda as an up-navigation listener that returns the lambda's result.
 */
package com.pritalia.freeapp.whatsdeleted

import androidx.navigation.ui.AppBarConfiguration

internal class BooleanFunctionAdapter(
    private val block: () -> Boolean
) : AppBarConfiguration.OnNavigateUpListener {
    override fun onNavigateUp(): Boolean {
        return block()
    }
}
