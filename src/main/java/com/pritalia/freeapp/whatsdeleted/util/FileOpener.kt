/*
 * Opens a file path in whatever app handles ACTION_VIEW, started from the application context.
 */
package com.pritalia.freeapp.whatsdeleted.util

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.pritalia.freeapp.whatsdeleted.MainApplication
import java.io.File

/**
 * 打开文件的工具类。
 */
object FileOpener {
 /**
  * 给出filePath，调用系统的能力，打开文件。
  */
 fun open(filePath: String?) {
  // Null or empty paths return without doing anything.
  if (TextUtils.isEmpty(filePath)) {
   return
  }
  val intent = Intent(Intent.ACTION_VIEW)
  val file = File(filePath)
  val context = MainApplication.getApplication()
  val data: Uri
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
   data = FileProvider.getUriForFile(context,
       "com.pritalia.freeapp.warecovery.fileprovider", file)
   intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
  } else {
   data = Uri.fromFile(file)
  }
  intent.data = data
  // NEW_TASK is required because the start comes from the application context, not an activity.
  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
  context.startActivity(intent)
 }
}
