package com.pritalia.freeapp.whatsdeleted.service

import android.os.Handler
import android.os.Looper
import java.util.Collections
import java.util.WeakHashMap

/**
 * One hub that tells every registered screen the stored data changed. Screens register when their
 * view is made and unregister when it is destroyed; they are held weakly all the same.
 */
class DeletionMonitor private constructor() {

    /**
     * Both callbacks run on the main thread. A screen overrides only the one it needs.
     */
    interface ContactsChangeListener {
        fun onContactsUpdated() {}
        fun onChatsUpdated() {}
    }

    private val listeners: MutableSet<ContactsChangeListener> =
        Collections.newSetFromMap(WeakHashMap<ContactsChangeListener, Boolean>())

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Registering the same listener again has no effect.
     */
    fun register(listener: ContactsChangeListener) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    fun unregister(listener: ContactsChangeListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    /**
     * May be called from any thread; the listeners are called later on the main thread.
     */
    fun refresh() {
        mainHandler.post {
            val current = synchronized(listeners) { listeners.toList() }
            for (listener in current) {
                listener.onContactsUpdated()
                listener.onChatsUpdated()
            }
        }
    }

    companion object {
        @JvmStatic
        val instance: DeletionMonitor = DeletionMonitor()
    }
}
