package com.pritalia.freeapp.whatsdeleted

import android.app.NotificationManager
import android.app.PendingIntent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.core.app.NotificationCompat
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.pritalia.freeapp.warecovery.R

/**
 * Takes the bitmap Glide loads and posts it as a max-priority big-picture notification on the
 * mediaObserver channel, with the supplied pending intent as the tap action. Clearing needs no
 * work, because the bitmap is only passed to the notification.
 */
class NotificationBitmapTarget(
    private val application: MainApplication,
    private val pendingIntent: PendingIntent
) : CustomTarget<Bitmap>() {
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val builder = NotificationCompat.Builder(application, "mediaObserver")

        builder.setSmallIcon(R.mipmap.ic_launcher)
        builder.setContentTitle("Media message deleted")
        builder.setContentText("I recovered a deleted message!")

        builder.setLargeIcon(resource)

        //pending intent
        builder.setContentIntent(pendingIntent)

        // Max priority lets the notification show as heads-up on versions that use priority rather
        // than channels.
        builder.setPriority(NotificationCompat.PRIORITY_MAX)

        val style = NotificationCompat.BigPictureStyle()
        style.bigPicture(resource)
        style.setSummaryText(application.getResources().getString(R.string.app_name))
        style.setBigContentTitle(application.getResources().getString(R.string.app_name))
        // Null hides the large icon in the expanded view, so only the big picture shows there.
        style.bigLargeIcon(null)

        builder.setStyle(style)

        val notification = builder.build()

        val notificationManager = application
            .getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager

        Log.d("event", "showNotifiication:" + resource.getWidth())

        // The fixed id 1005 means each new deletion replaces the previous notification instead of
        // stacking.
        notificationManager.notify(1005, notification)
    }
}
