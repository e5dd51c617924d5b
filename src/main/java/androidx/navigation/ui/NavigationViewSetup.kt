package androidx.navigation.ui

import androidx.navigation.NavController
import com.google.android.material.navigation.NavigationView

/**
 * Connects this [NavigationView] with the given [NavController].
 *
 * @param navController The nav controller to associate with this NavigationView.
 */
fun NavigationView.setupWithNavController(navController: NavController) {
    // Menu item ids must match destination ids for a tap to navigate.
    NavigationUI.setupWithNavController(this, navController)
}
