/*
 * Watches the WhatsApp images folder on external storage and copies each image moved into it to
 * the app folder's Images directory. When a watched file is deleted and a copy exists, it records
 * the copy in the media table on an IO coroutine and posts a notification showing the image, which
 * opens MainActivity when tapped.
 */
package com.pritalia.freeapp.whatsdeleted

import android.app.PendingIntent
import android.content.Intent
import android.os.Environment
import android.os.FileObserver
import android.util.Log
import com.bumptech.glide.Glide
import com.pritalia.freeapp.whatsdeleted.db.Media
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MediaObserver  : FileObserver(
    File(
        Environment.getExternalStorageDirectory(), "WhatsApp" + File.separator + "Media"
                + File.separator + StoragePaths.getImagesFolderName()).toString(),
    FileObserver.ALL_EVENTS) {

    override fun onEvent(event: Int, path: String?) {

        Log.d("test", "WaMediaObserver.onEvent:" + event + "_" + path)

        // The comparison is exact, so only plain MOVED_TO and DELETE values are handled; any other
        // event is only logged above.
        when(event){
            FileObserver.MOVED_TO ->{
                try {
                    // path is relative to the watched folder, so for example IMG-1.jpg is copied
                    // to WaRecovery/Images/IMG-1.jpg.
                    val src = File(File(  Environment.getExternalStorageDirectory(), "WhatsApp" + File.separator + "Media"
                            + File.separator + StoragePaths.getImagesFolderName()), path)

                    val destFile = File(
                        Environment.getExternalStorageDirectory(), StoragePaths.getAppFolderName() + File.separator + "Images"
                                + File.separator + path)

                    // An existing copy is kept, so a repeated move never overwrites it; copyTo
                    // creates missing parent folders, and any I/O failure is caught and printed.
                    if (!destFile.exists()){
                        src.copyTo(destFile)
                        Log.d("test", "file_" + destFile.absolutePath)
                    }
                } catch (e : Exception){
                    e.printStackTrace()
                }
            }

            FileObserver.DELETE -> {
                val destFile = File(
                    Environment.getExternalStorageDirectory(), StoragePaths.getAppFolderName() + File.separator + "Images"
                            + File.separator + path)
                // A file never copied has nothing to recover.
                if (!destFile.exists()) return

                //record
                GlobalScope.launch(Dispatchers.IO){
                    Log.d("event", "delete_destFile=" + destFile.absolutePath)
                    var record =  Media(
                        0, path,  destFile.absolutePath, "",
                        -1, System.currentTimeMillis(), 0)

                    val application  = MainApplication.getApplication()
                    // The insert is skipped if the database or DAO is null.
                    application.getDatabase()?.getMediaDao()?.insert(record)
                }

                //notify
                val application  = MainApplication.getApplication()

                //pending intent
                val onClickIntent = Intent(application, MainActivity::class.java)
                // Needed to start an activity from a non-activity context.
                onClickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces
                // its extras each time.
                val onClickPendingIntent = PendingIntent.getActivity(application,0,onClickIntent,PendingIntent.FLAG_UPDATE_CURRENT )

                // The copy is requested at 1000 by 500 and handed to the target, which posts the
                // notification when the bitmap is ready; this runs alongside the database insert,
                // not after it.
                Glide.with(application)
                    .asBitmap()
                    .load(destFile.absolutePath)
                    .override(1000, 500).into(
                        NotificationBitmapTarget(
                            application,
                            onClickPendingIntent
                        )
                    )
            }
        }
    }
}
