/*
 * Service that owns one MediaObserver: it is started in onCreate and stopped in onDestroy, and the
 * service cannot be bound.
 */
package com.pritalia.freeapp.whatsdeleted.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.pritalia.freeapp.whatsdeleted.MediaObserver

/**
 * Keeps a MediaObserver watching for as long as the service lives.
 */
class MediaObserverService : Service() {

    private var mediaObserver: MediaObserver? = null

    override fun onCreate() {
        super.onCreate()
        mediaObserver = MediaObserver().also { it.startWatching() }
    }

    /**
     * START_STICKY has the system recreate a killed service, so onCreate starts a fresh observer.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        mediaObserver?.stopWatching()
        mediaObserver = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
