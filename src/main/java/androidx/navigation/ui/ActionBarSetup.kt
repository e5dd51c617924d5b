package androidx.navigation.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController

/**
 * Sets up the action bar of this activity for the given [NavController]
 * using the given [AppBarConfiguration].
 */
fun AppCompatActivity.setupActionBarWithNavController(
    navController: NavController,
    configuration: AppBarConfiguration
) {
    // Delegates unchanged to NavigationUI; the configuration decides which destinations count as
    // top-level.
    NavigationUI.setupActionBarWithNavController(this, navController, configuration)
}
