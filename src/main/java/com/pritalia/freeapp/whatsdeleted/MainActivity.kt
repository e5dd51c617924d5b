/*
 * Hosts the app's navigation drawer, toolbar and navigation-graph fragments, and ties the toolbar
 * menu and the auto-reply switch to AutoReplySettings and DeletionMonitor. onCreate binds the
 * views, builds the NavController with three top-level destinations, and installs a destination
 * listener that shows or hides the tab bar, the switch and the menu items by the destination's
 * label. That listener reaches menu items through the reference cached in onPrepareOptionsMenu, so
 * it is null-guarded until the menu exists. Contacts returned from MultiContactPicker come back
 * through onActivityResult and are either stored in the contact table or handed to the visible
 * edit fragment. Granting storage permission from the search item starts MediaObserverService.
 */
package com.pritalia.freeapp.whatsdeleted

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import butterknife.BindView
import butterknife.ButterKnife
import com.pritalia.freeapp.warecovery.R
import com.pritalia.freeapp.whatsdeleted.db.Contact
import com.pritalia.freeapp.whatsdeleted.service.DeletionMonitor
import com.pritalia.freeapp.whatsdeleted.service.MediaObserverService
import com.pritalia.freeapp.whatsdeleted.ui.gallery.EditReplyFragment
import com.pritalia.freeapp.whatsdeleted.ui.home.ContactsFragment
import com.pritalia.freeapp.whatsdeleted.ui.home.fragments.EditAutoReplyTextFragment
import com.pritalia.freeapp.whatsdeleted.util.AutoReplySettings
import com.pritalia.freeapp.whatsdeleted.util.RateUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.kyleduo.switchbutton.SwitchButton
import com.permissionx.guolindev.PermissionX
import com.wafflecopter.multicontactpicker.MultiContactPicker
import pub.devrel.easypermissions.EasyPermissions

/**
 * EasyPermissions callbacks reach this activity only because onRequestPermissionsResult forwards
 * results to EasyPermissions.
 */
class MainActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks,
    NavigationView.OnNavigationItemSelectedListener {
    /**
     * ButterKnife fills this lateinit field in onCreate, so reading it before ButterKnife.bind
     * throws UninitializedPropertyAccessException.
     */
    @BindView(R.id.tablayout)
    lateinit var tabLayout: TabLayout

    @BindView(R.id.auto_replay_switch)
    lateinit var mAutoReplySwitch: SwitchButton

    /**
     * Assigned once in onCreate and readable by fragments. The open* methods dereference it with
     * !!, so they must not run before onCreate.
     */
    var navController: NavController? = null
        private set
    private lateinit var appBarConfiguration: AppBarConfiguration

    /**
     * Cached from onPrepareOptionsMenu and null until the menu is first prepared. Any destination
     * change before that leaves the menu items at their XML defaults.
     */
    private var menu: Menu? = null

    /**
     * NotificationChannel exists only from API 26, so below that this returns without touching the
     * importance value.
     */
    private fun createNotificationChannel(id: String, name: String, description: String, importance: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(id, name, importance).apply {
                setDescription(description)
            }
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Switches between the light and the dark theme, from whichever one is showing now.
     */
    private fun toggleDarkMode() {
        // Masking uiMode keeps only the night bits. When the current theme is dark they equal
        // UI_MODE_NIGHT_YES, and the next line picks MODE_NIGHT_NO.
        val night = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        // This is an app-wide default, and AppCompat recreates running activities to apply it, so
        // onCreate runs again, including its notification-access check.
        AppCompatDelegate.setDefaultNightMode(if (night) AppCompatDelegate.MODE_NIGHT_NO else AppCompatDelegate.MODE_NIGHT_YES)
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view, currentFocus is null and a null token is passed.
        imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
    }

    /**
     * Only the case where both storage permissions are granted is handled. A partial or full
     * denial silently does nothing, and the service is not started.
     */
    private fun requestStoragePermission(showToast: Boolean) {
        PermissionX.init(this).permissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).request { allGranted, _, _ ->
            if (allGranted) {
                if (showToast) Toast.makeText(this, "All permissions are granted", Toast.LENGTH_LONG).show()
                startMediaObserverService()
            }
        }
    }

    /**
     * Cancel only closes the dialog. onCreate shows it again on every creation while access is
     * still missing.
     */
    private fun showNotificationAccessDialog() {
        val dialog = MaterialDialog(this)
        dialog.title(R.string.grantPermissionTitle)
        dialog.message(R.string.grant_notification_access)
        dialog.positiveButton(R.string.ok, null) { openNotificationAccessSettings() }
        dialog.negativeButton(R.string.cancel, null) { }
        dialog.show()
    }

    private fun dismissEditFragment() {
        // Assumes the first fragment is the NavHostFragment and its first child is the visible
        // destination. A different layout throws a ClassCastException, and an empty list throws an
        // IndexOutOfBoundsException.
        val firstFragment = supportFragmentManager.fragments[0] as NavHostFragment
        val secondFragment = firstFragment.childFragmentManager.fragments[0]
        // Other fragment types fall through with no effect. The destination listener shows the
        // confirm item only on the two edit destinations.
        when (secondFragment) {
            is EditAutoReplyTextFragment -> {
                // Saving before navigating up stores the edits before the fragment is popped.
                secondFragment.saveReply()
                navController?.navigateUp()
            }
            is EditReplyFragment -> {
                secondFragment.save()
                navController?.navigateUp()
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        // At a top-level destination, the appBarConfiguration opens the drawer instead of going
        // back. When that does nothing, the fallback listener returns false and the call falls
        // through to super.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    /**
     * Returns whether any settings screen was launched. It tries the standard listener-settings
     * action first, then an explicit component in the stock Settings app with a fragment extra.
     */
    fun openNotificationAccessSettings(): Boolean {
        return try {
            startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
            true
        } catch (e: ActivityNotFoundException) {
            try {
                startActivity(Intent().apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    component = ComponentName(
                        "com.android.settings",
                        "com.android.settings.Settings\$NotificationAccessSettingsActivity"
                    )
                    putExtra(":settings:show_fragment", "NotificationAccessSettings")
                })
                true
            } catch (e2: Exception) {
                e2.printStackTrace()
                Toast.makeText(this, "Your phone does not support this feature", Toast.LENGTH_SHORT).show()
                // Both exceptions are printed only after every route has failed, and the user sees
                // a toast.
                e.printStackTrace()
                false
            }
        }
    }

    /**
     * Callers are expected to hold storage permission. requestStoragePermission calls this only
     * after both permissions are granted.
     */
    fun startMediaObserverService() {
        // createNotificationChannel does nothing below Android O, so the channel is only
        // registered from O upward, always with IMPORTANCE_LOW.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            createNotificationChannel(
                "mediaObserver",
                getString(R.string.app_name),
                "Watches the default WhatsApp directories for new media",
                NotificationManager.IMPORTANCE_LOW
            )
        } else {
            // Reached only below API 24, where createNotificationChannel ignores every argument,
            // so the -1 importance is never used.
            createNotificationChannel(
                "mediaObserver",
                getString(R.string.app_name),
                "Watches the default WhatsApp directories for new media",
                -1
            )
        }

        val intent = Intent(this, MediaObserverService::class.java)
        // A plain startService, not a foreground start, so the channel is only registered here,
        // not used.
        startService(intent)
    }

    fun isNotificationListenerEnabled(): Boolean {
        val packageName = packageName
        // The secure setting holds colon-separated flattened component names, for example
        // "pkg.a/.Listener:pkg.b/.Other", and is null or empty when no listener is enabled.
        val flat: String? = Settings.Secure.getString(contentResolver, "enabled_notification_listeners")
        if (flat != null && !TextUtils.isEmpty(flat)) {
            // Matching is by package only, so any enabled listener component from this package
            // counts.
            for (name in flat.split(":").toTypedArray()) {
                // The !! throws if an entry cannot be parsed as a component name.
                val cn = ComponentName.unflattenFromString(name)!!
                if (TextUtils.equals(packageName, cn.packageName)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Launches the rating flow for nav_rate and reports every item as handled. The drawer's clicks
     * go to the lambda set in onCreate.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_rate -> RateUtils.rateApp(this)
        }
        return true
    }

    /**
     * Writes the switch state straight into the AutoReplySettings singleton. CompoundButton also
     * calls this when setChecked changes the state in code, not only on a user tap.
     */
    class AutoReplyCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AutoReplySettings.instance.autoReply = isChecked
        }
    }

    /**
     * Hides the tab bar right away. The destination listener then keeps it hidden, because the
     * chat destination is not home.
     */
    fun openChatFragment(key: String) {
        tabLayout.setVisibility(View.GONE)
        val bundle = Bundle()
        bundle.putString("key", key)
        navController!!.navigate(R.id.nav_chat_content, bundle)
    }

    /**
     * The bundle keys must match the names the edit-custom-reply destination reads.
     */
    fun openEditCustomReply(id: Int, name: String, content: String) {
        val bundle = Bundle()
        bundle.putInt("id", id)
        bundle.putString("name", name)
        bundle.putString("content", content)
        navController!!.navigate(R.id.nav_edit_custom_reply, bundle)
    }

    fun openEditReply() {
        val bundle = Bundle()
        navController!!.navigate(R.id.nav_edit_reply, bundle)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {}
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        Log.d("test", "onPermissionDenied")
    }

    /**
     * Handles two request codes: bulk-adding contacts for auto-reply, and choosing one contact's
     * name for the reply editor.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == ContactsFragment.PICKER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                val contacts = MultiContactPicker.obtainResult(data)
                var temp: Contact
                val contactDao = MainApplication.getApplication().getDatabase()?.getContactDao()
                val temps = ArrayList<Contact>()
                for (contact in contacts) {
                    // Contacts without a phone number are skipped, and only the first number of
                    // each is stored. For example, picking three contacts where one has no number
                    // inserts two rows.
                    if (contact.phoneNumbers.size > 0)
                        // Each row takes the reply config that is current at pick time and a
                        // timestamp from the moment of insertion.
                        temp = Contact(
                            id = 0,
                            name = contact.displayName,
                            phone = contact.phoneNumbers[0].number,
                            type = AutoReplySettings.instance.replyConfig,
                            time = System.currentTimeMillis()
                        )
                    else continue
                    temps.add(temp)
                }
                // If the database is null, nothing is inserted, but refresh below still runs.
                contactDao?.insertAll(temps)
                // Called after every successful pick, even when every picked contact was skipped.
                DeletionMonitor.instance.refresh()
            }
        }
        else if (requestCode == EditReplyFragment.getRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                val contacts = MultiContactPicker.obtainResult(data)
                // Only the first picked contact's display name is used.
                if (contacts.size > 0) {
                    val name = contacts[0].displayName
                    val navHostFragment = supportFragmentManager.fragments[0] as NavHostFragment
                    val fragment = navHostFragment.childFragmentManager.fragments[0]
                    // Unlike dismissEditFragment, this checks the type before using it, so a
                    // different visible fragment just ignores the result.
                    if (fragment is EditReplyFragment) {
                        fragment.setContactName(name)
                    }
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Must come before any lateinit view is touched. The destination listener below may fire
        // at once for the current destination, and it uses tabLayout.
        ButterKnife.bind(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        val navView = findViewById<NavigationView>(R.id.nav_view)
        navController = findNavController(R.id.nav_host_fragment)

        // These three ids get the drawer icon instead of an up arrow. The fallback listener's
        // false lets onSupportNavigateUp defer to super.
        appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.nav_home, R.id.nav_rate, R.id.nav_gallery
            )
        ).setDrawerLayout(drawerLayout).setFallbackOnNavigateUpListener { false }.build()
        setupActionBarWithNavController(navController!!, appBarConfiguration)
        navView.setupWithNavController(navController!!)

        // Replaces the item listener installed by setupWithNavController, so navigation happens
        // here through onNavDestinationSelected. The rate item also starts the rating flow before
        // that.
        navView.setNavigationItemSelectedListener { menuItem ->
            if (menuItem.itemId == R.id.nav_rate) {
                RateUtils.rateApp(this)
                drawerLayout.closeDrawer(androidx.core.view.GravityCompat.START)
            }
            NavigationUI.onNavDestinationSelected(menuItem, navController!!)
            drawerLayout.closeDrawer(androidx.core.view.GravityCompat.START)
            true
        }

        // Branches compare destination.label with strings. Two of them are hard-coded literals, so
        // renaming a label in the nav graph silently drops that destination into the else branch.
        navController?.addOnDestinationChangedListener { navController: NavController, destination: NavDestination, arguments: Bundle? ->
            when (destination.label) {
                getString(R.string.menu_home) -> {
                    tabLayout.visibility = View.VISIBLE
                    mAutoReplySwitch.visibility = View.GONE

                    menu?.findItem(R.id.imgDarkMode)?.setVisible(true)
                    menu?.findItem(R.id.settings)?.setVisible(true)
                    menu?.findItem(R.id.confirm)?.setVisible(false)

                    hideKeyboard()
                }
                getString(R.string.menu_gallery) -> {
                    tabLayout.visibility = View.GONE
                    menu?.findItem(R.id.imgDarkMode)?.setVisible(false)
                    menu?.findItem(R.id.settings)?.setVisible(false)
                    mAutoReplySwitch.visibility = View.VISIBLE
                    // Syncs the switch with the stored setting each time the gallery opens.
                    // Because the listener is attached, this writes the same value back.
                    mAutoReplySwitch.setChecked(AutoReplySettings.instance.autoReply)

                    menu?.findItem(R.id.confirm)?.setVisible(false)
                }
                "Auto reply text" -> {
                    tabLayout.visibility = View.GONE
                    menu?.findItem(R.id.imgDarkMode)?.setVisible(false)
                    menu?.findItem(R.id.settings)?.setVisible(false)

                    menu?.findItem(R.id.confirm)?.setVisible(true)
                }
                "Edit reply text" -> {
                    tabLayout.visibility = View.GONE
                    menu?.findItem(R.id.imgDarkMode)?.setVisible(false)
                    menu?.findItem(R.id.settings)?.setVisible(false)

                    menu?.findItem(R.id.confirm)?.setVisible(true)  // Show confirm for edit reply
                }
                else -> {
                    tabLayout.visibility = View.GONE
                    // Ensure the confirm button is hidden for other destinations
                    menu?.findItem(R.id.imgDarkMode)?.setVisible(false)
                    menu?.findItem(R.id.settings)?.setVisible(false)

                    menu?.findItem(R.id.confirm)?.setVisible(false)
                }
            }
        }

        // The listener is attached before the initial setChecked, so that call also goes through
        // AutoReplyCheckListener.
        mAutoReplySwitch.setOnCheckedChangeListener(AutoReplyCheckListener())

        mAutoReplySwitch.setChecked(AutoReplySettings.instance.autoReply)

        // Runs on every creation, including recreation after a theme toggle, until this package
        // appears in the enabled-listener setting.
        if (!isNotificationListenerEnabled()) {
            showNotificationAccessDialog()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.mainscreen_menu, menu)
        // The menu is not cached here. onPrepareOptionsMenu stores it so the destination listener
        // can reach it.
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returns the result of super, so these items are not consumed here.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.imgDarkMode -> toggleDarkMode()
            R.id.search -> requestStoragePermission(true)
            R.id.show_deleted_msg -> {
                // Flips the flag and refreshes the monitor. The item title is changed later, in
                // onPrepareOptionsMenu.
                AutoReplySettings.instance.setOnlyShowDeleteMsg(!AutoReplySettings.instance.isOnlyShowDeleteMsg())
                DeletionMonitor.instance.refresh()
            }
            R.id.confirm -> {
                dismissEditFragment()
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Stores the menu for the destination listener. Until this first runs, that listener's
        // menu changes do nothing.
        this.menu = menu
        if(AutoReplySettings.instance.isOnlyShowDeleteMsg()) {
            menu?.findItem(R.id.show_deleted_msg)?.setTitle("Show All Messages")
        }
        else{
            menu?.findItem(R.id.show_deleted_msg)?.setTitle("Only Show Deleted Message")
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards results so the EasyPermissions callbacks on this activity are invoked.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
        // For request code 0, a toast reports whether the first result in the array was granted.
        // Any further results are not checked.
        if (requestCode == 0) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(applicationContext, getString(R.string.create_backup_dir), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(applicationContext, getString(R.string.allow_storage_permission_msg), Toast.LENGTH_LONG).show()
            }
        }
    }
}
