package com.pritalia.freeapp.whatsdeleted.util

import com.pritalia.freeapp.warecovery.R
import com.pritalia.freeapp.whatsdeleted.MainApplication

class AutoReplySettings private constructor() {
  private val prefs: h.a.a.a = h.a.a.a(MainApplication.getInstance())
  
  fun getReplyContent(): String? {
    return prefs.r("auto_reply_content", "Hey there! I am using Wa Auto App.")
  }

  fun setReplyContent(content: String) {
    prefs.i("auto_reply_content", content)
  }

  val replyHeader: String?
    get() = prefs.r("auto_reply_header", "Wa Auto")

  var autoReply: Boolean
    get() = prefs.m("auto_reply", false)
    set(on) {
      prefs.j("auto_reply", on)
    }

  fun setReplyConfig(id: Int) {
    prefs.h("reply_config", id)
  }

  val replyConfig: Int
      get() = prefs.o("reply_config", R.id.rb_everyone)

  fun setOnlyShowDeleteMsg(showDeleteMsg: Boolean) {
    prefs.j("only_show_delete_msg", showDeleteMsg)
  }

  fun isOnlyShowDeleteMsg(): Boolean {
     return prefs.m("only_show_delete_msg", false)
  }

  companion object {
    private val lazyInstance: Lazy<AutoReplySettings> = lazy(LazyThreadSafetyMode.NONE) { AutoReplySettings() }

    val instance: AutoReplySettings
      get() = lazyInstance.value
  }
}
