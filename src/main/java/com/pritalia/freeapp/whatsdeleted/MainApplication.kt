/*
 * Application singleton that exposes itself through a static accessor, owns the Room database and
 * logs main-looper dispatches. onCreate stores the instance first, so getApplication works after
 * that, and then installs the logger and builds the database. When Room first creates the database
 * file, a background thread fills the template table from a bundled JSON asset and refreshes
 * DeletionMonitor.
 */
package com.pritalia.freeapp.whatsdeleted

import android.app.Application
import android.os.Looper
import android.util.Log
import android.util.Printer
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.pritalia.freeapp.whatsdeleted.db.AppDatabase
import com.pritalia.freeapp.whatsdeleted.db.TemplateMessage
import com.pritalia.freeapp.whatsdeleted.service.DeletionMonitor
import org.json.JSONArray

class MainApplication : Application() {
    private var database : AppDatabase? = null

    companion object {
        private var instance : MainApplication? = null

        fun getApplication() : MainApplication{
            // Throws if called before onCreate has set the instance.
            return instance!!
        }
    }

    fun getDatabase() : AppDatabase?{
        return database
    }

    fun loadMessages() : List<TemplateMessage>{
        val stream = assets.open("db/msgs.json")
        val buffer = ByteArray(stream.available())
        stream.read(buffer)
        stream.close()

        val msgs = ArrayList<TemplateMessage>()
        val json = String(buffer, charset("UTF-8"))
        val array = JSONArray(json)
        // Each array element, object or string, becomes one template via toString, stamped with
        // the current time; an empty array yields an empty list.
        for (i in 0..array.length() - 1){
            val obj  = array.get(i)
            msgs.add(TemplateMessage(0, obj.toString(), System.currentTimeMillis()))
        }
        return msgs
    }

    private fun initDatabase() {
        val builder = Room.databaseBuilder(
            applicationContext,
            AppDatabase::class.java, "data.db")
        builder.allowMainThreadQueries()
        builder.addCallback(object : RoomDatabase.Callback(){
            // Runs only when the database file is first created, not on later opens.
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
                // Seeding runs on its own thread and reads the database field, which build has
                // already set before the first open triggers this callback.
                Thread(Runnable {
                    val msgs = loadMessages()
                    this@MainApplication.database?.getTemplateDao()?.insertAll(msgs)
                    DeletionMonitor.instance.refresh()
                }).start()
            }
        })
        val db = builder.build()
        this.database = db
    }

    private class LooperPrinter : Printer {
        private val dispatchStartPrefix = ">>>>> Dispatching"
        private val dispatchEndPrefix = "<<<<< Finished"

        override fun println(x: String) {

            // Logs every dispatch start and finish line the main looper emits; the prefix checks
            // below take no action.
            Log.d("looper", "x=" + x)

            if (x.startsWith(dispatchStartPrefix)) { //消息分发开始
            }
            if (x.startsWith(dispatchEndPrefix)) { //消息分发结束
            }
        }

    }

    fun installLooperLogger() {
        val looper = Looper.getMainLooper()
        looper.setMessageLogging(LooperPrinter())
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        installLooperLogger()
        initDatabase()
    }
}
