/*
 * Lazily created singleton over the app's private "settings" SharedPreferences that holds the
 * auto-reply options and a filter for showing only deleted messages. Reads fall back to built-in
 * defaults while a key is unset. Writes use apply(), which updates the in-memory values at once
 * and saves to disk in the background.
 */
package com.pritalia.freeapp.whatsdeleted.util

import android.content.Context
import com.pritalia.freeapp.warecovery.R
import com.pritalia.freeapp.whatsdeleted.MainApplication

class AutoReplySettings private constructor() {
  /**
   * The application must already exist when instance is first read, because the preferences are
   * fetched here.
   */
  private val prefs = MainApplication.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
  
  fun getReplyContent(): String? {
    return prefs.getString("auto_reply_content", "Hey there! I am using Wa Auto App.")
  }

  fun setReplyContent(content: String) {
    prefs.edit().putString("auto_reply_content", content).apply()
  }

  val replyHeader: String?
    get() = prefs.getString("auto_reply_header", "Wa Auto")

  var autoReply: Boolean
    get() = prefs.getBoolean("auto_reply", false)
    set(on) {
      prefs.edit().putBoolean("auto_reply", on).apply()
    }

  fun setReplyConfig(id: Int) {
    prefs.edit().putInt("reply_config", id).apply()
  }

  /**
   * Holds a layout view id rather than a fixed code, and defaults to R.id.rb_everyone when nothing
   * was saved.
   */
  val replyConfig: Int
      get() = prefs.getInt("reply_config", R.id.rb_everyone)

  fun setOnlyShowDeleteMsg(showDeleteMsg: Boolean) {
    prefs.edit().putBoolean("only_show_delete_msg", showDeleteMsg).apply()
  }

  fun isOnlyShowDeleteMsg(): Boolean {
     return prefs.getBoolean("only_show_delete_msg", false)
  }

  companion object {
    /**
     * The instance is built on first access; NONE mode takes no lock while building it.
     */
    private val lazyInstance: Lazy<AutoReplySettings> = lazy(LazyThreadSafetyMode.NONE) { AutoReplySettings() }

    val instance: AutoReplySettings
      get() = lazyInstance.value
  }
}
