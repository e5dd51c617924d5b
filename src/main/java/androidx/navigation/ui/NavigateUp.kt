package androidx.navigation.ui

import androidx.navigation.NavController

/**
 * Navigates up with this controller, using the given [AppBarConfiguration].
 *
 * @return the result of [NavigationUI.navigateUp]
 */
fun NavController.navigateUp(appBarConfiguration: AppBarConfiguration): Boolean {
    // True if up navigation happened or the configuration's fallback listener handled it.
    return NavigationUI.navigateUp(this, appBarConfiguration)
}
