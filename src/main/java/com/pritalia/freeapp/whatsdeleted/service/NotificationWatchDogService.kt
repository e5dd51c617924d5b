/*
 * Watches notifications from three fixed messenger packages and does three jobs with them. It
 * stores each new single-line message in the database, and it recognises the per-locale "message
 * was deleted" placeholder, which marks the latest stored message of that chat as deleted and
 * posts a local alert. When enabled, it also answers through the notification's quick-reply
 * action. In parallel, a recursive file observer copies media moved into the messenger's media
 * folder to a recovery location and records a Media row when an original is deleted. State shared
 * across calls is the cached database, two post-time guards, an in-memory message cache and the
 * locale tables filled in init.
 */
package com.pritalia.freeapp.whatsdeleted.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.RemoteInput
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.FileObserver
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.pritalia.freeapp.warecovery.R
import com.pritalia.freeapp.whatsdeleted.MainActivity
import com.pritalia.freeapp.whatsdeleted.MainApplication
import com.pritalia.freeapp.whatsdeleted.StoragePaths
import com.pritalia.freeapp.whatsdeleted.db.AppDatabase
import com.pritalia.freeapp.whatsdeleted.db.Media
import com.pritalia.freeapp.whatsdeleted.db.NotificationMsg
import com.pritalia.freeapp.whatsdeleted.receiver.RecursiveFileObserver
import com.pritalia.freeapp.whatsdeleted.util.AutoReplySettings
import com.pritalia.freeapp.whatsdeleted.util.FeatureFlags
import com.pritalia.freeapp.whatsdeleted.util.TimeFormatter


import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Implements the observer's listener interface so that mediaObserver can call onFileEvent on this
 * service.
 */
class NotificationWatchDogService : NotificationListenerService(), RecursiveFileObserver.FileEventListener {
    /**
     * Set once in onCreate and may stay null; every use goes through ?., so a missing database
     * silently skips storing and marking. sendAutoReply and processDeleteMedia ask MainApplication
     * directly instead of using this field.
     */
    private var database: AppDatabase? = null
    /**
     * Each array holds placeholder texts followed by a locale tag as its last element; the list is
     * filled in init.
     */
    private val deletedMessageTemplates = ArrayList<Array<String?>>()
    /**
     * postTime of the last notification sendAutoReply acted on; starting at 0, it lets one posting
     * produce at most one reply even if the same notification is delivered again.
     */
    private var lastPostTime: Long = 0
    /**
     * Kept apart from lastPostTime because listenWhatsAppNotification and sendAutoReply run on the
     * same notification one after the other; a shared field would make the second call return
     * early every time.
     */
    private var lastTextLinesPostTime: Long = 0

    /**
     * "Message was deleted" placeholder texts, keyed by locale.
     */
    private val languageTemplates = HashMap<String, Array<String>>()

    /**
     * Takes the text before the first ": ", e.g. "Family: Ann" gives "Family"; a title without ":
     * " comes back whole, and null or empty gives "".
     */
    private fun getGroupName(str: String?): String {
        return if (!TextUtils.isEmpty(str)) {
            str!!.split(": ").toTypedArray()[0]
        } else ""
    }

    /**
     * The notification's latest text, empty when it has none.
     */
    private fun getLatestText(extras: Bundle): String {
        // toString drops any styling spans, so later comparisons and substitutions work on plain
        // characters.
        return extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() ?: ""
    }

    /**
     * The notification's quick-reply action: the first action that carries a RemoteInput.
     */
    private fun findReplyAction(notification: Notification): Notification.Action? {
        // Returns null when the notification has no actions or none carries remote inputs;
        // otherwise the first qualifying action in array order wins.
        return notification.actions?.firstOrNull { !it.remoteInputs.isNullOrEmpty() }
    }

    /**
     * Answers through the quick-reply action, as a reply typed into the notification would.
     */
    private fun Notification.Action.sendReply(context: Context, text: String?) {
        // Every remote input of the action receives the same text under its own resultKey, so
        // actions with several inputs are all filled.
        val results = Bundle()
        for (input in remoteInputs) results.putCharSequence(input.resultKey, text)
        val intent = Intent()
        // The results travel as a fill-in intent; firing the action's PendingIntent with it
        // delivers the text as a typed reply would, and send throws
        // PendingIntent.CanceledException if the intent was cancelled, which sendAutoReply
        // catches.
        RemoteInput.addResultsToIntent(remoteInputs, intent, results)
        actionIntent.send(context, 0, intent)
    }

    /**
     * The channel of the "has deleted a message" notifications; Android O and later need one.
     */
    private fun createDeletedMessageChannel(): String {
        // Channels exist only from Android O; on older versions the builder ignores the id, so the
        // same id is returned either way and callers need no version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("deletedMessages", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
        return "deletedMessages"
    }

    override fun onCreate() {
        super.onCreate()
        // The database can be null here; the handlers below test for that instead of failing.
        database = MainApplication.getApplication().getDatabase()
    }

    override fun onListenerConnected() {
        super.onListenerConnected()
        // The media observer runs only while the listener is bound, so file events are handled
        // only during that window.
        mediaObserver.startWatching()
    }

    override fun onListenerDisconnected() {
        super.onListenerDisconnected()
        // Watching stops with the binding; on Nougat and later requestRebind asks the system to
        // bind this listener again, and the next onListenerConnected restarts the observer.
        mediaObserver.stopWatching()
        if (FeatureFlags.isAtLeastNougat()) {
            NotificationListenerService.requestRebind(
                ComponentName(
                    this,
                    NotificationWatchDogService::class.java
                )
            )
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onNotificationPosted(sb: StatusBarNotification?) {
        // Recording runs before the auto-reply, and each keeps its own post-time guard, so both
        // act on the same notification.
        super.onNotificationPosted(sb)
        if (sb != null) {
            listenWhatsAppNotification(sb)
            sendAutoReply(sb)
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        super.onNotificationRemoved(sbn)
    }

    /**
     * Group chat titles take the form "Group: Sender", e.g. "Family: Ann" returns true; null or
     * empty returns false.
     */
    private fun isGroupMessage(str: String?): Boolean {
        return if (!TextUtils.isEmpty(str)) {
            str!!.contains(": ")
        } else false
    }


    /**
     * Exact, case-sensitive comparisons: these five titles return false and any other string,
     * including the empty one, returns true.
     */
    private fun isValidSender(str: String): Boolean {
        return if (str == "WhatsApp") {
            false
        } else if (str == "WhatsApp Web") {
            false
        } else if ("Missed video call" == str) {
            false
        } else if ("Counld't complete backup" == str) {
            false
        } else {
            "You" != str
        }
    }

    /**
     * Auto-reply path: it filters by package, the auto-reply switch, the contact rules, flags,
     * sender and a post-time guard, then dismisses the notification and answers through its reply
     * action with either a per-contact text or the filled-in reply template.
     */
    private fun sendAutoReply(statusBarNotification: StatusBarNotification) {
        // Only the three listed packages are handled, and nothing happens unless the auto-reply
        // setting is on.
        if ((statusBarNotification.packageName == "com.whatsapp"
                    || statusBarNotification.packageName == "com.gbwhatsapp"
                    || statusBarNotification.packageName == "com.whatsapp.w4b") && AutoReplySettings.instance.autoReply
        ) {
            // A missing or empty title stops here, since the title is both the lookup key for
            // contact rules and the {name} value.
            val title = statusBarNotification.notification.extras.getString(Notification.EXTRA_TITLE)
                ?: return
            if (TextUtils.isEmpty(title)) {
                return
            }
            val latestText =
                getLatestText(statusBarNotification.notification.extras)
            // replyConfig is compared with R.id constants and is also passed to countByName as its
            // second argument.
            val senderType = AutoReplySettings.instance.replyConfig
            // In the two "except" modes, a positive result from countByName for the title means no
            // reply. In rb_my_contact mode, a result of zero or less means no reply. The !!
            // requires the database and contactDao to be non-null in these modes, or a
            // NullPointerException is thrown.
            if (senderType == R.id.rb_except_contacts || senderType == R.id.rb_except_my_phone_contact) {
                if ((MainApplication.getApplication().getDatabase()?.getContactDao()?.countByName(
                        title,
                        AutoReplySettings.instance.replyConfig
                    )!!) > 0
                ) {
                    return
                }
            } else if (senderType == R.id.rb_my_contact && (MainApplication.getApplication().getDatabase()?.getContactDao()?.countByName(
                    title,
                    AutoReplySettings.instance.replyConfig
                )!! <= 0)
            ) {
                return
            }
            // Ongoing notifications and group summaries are skipped, so only individual message
            // notifications get past these checks.
            if (statusBarNotification.notification.flags and Notification.FLAG_ONGOING_EVENT != 0) {
                return
            }
            if (statusBarNotification.notification.flags and Notification.FLAG_GROUP_SUMMARY != 0) {
                return
            }
            if (!isValidSender(title)) {
                return
            }
            // Equal postTime means the same posting seen again; the first one is remembered and
            // later copies end here.
            if (lastPostTime == statusBarNotification.postTime) {
                return
            }
            lastPostTime = statusBarNotification.postTime
            // The incoming notification is dismissed at this point even if no reply is sent
            // afterwards, for example when there is no reply action or the title is a group title.
            cancelNotification(statusBarNotification.key)
            val replyAction = findReplyAction(
                statusBarNotification.notification
            )
            // Without a quick-reply action nothing can be sent, so the method ends with the
            // notification already dismissed.
            if (replyAction != null) {
                try {
                    // Titles containing ": " are treated as group chats; they are only logged and
                    // never answered.
                    if (!TextUtils.isEmpty(title) && isGroupMessage(title)) {
                        Log.d("wa", "groupName:" + getGroupName(title))
                        return
                    }
                    // Custom mode sends the stored conversation text for this exact title; a null
                    // or empty result, including a null database, sends nothing.
                    if (senderType == R.id.rb_custom) {
                        var content: String? = ""
                        if (MainApplication.getApplication().getDatabase() != null) {
                            content = MainApplication.getApplication().getDatabase()?.getConversationDao()
                                ?.getContentByName(title)
                        }
                        if (!TextUtils.isEmpty(content)) {
                            cancelNotification(statusBarNotification.key)
                            val customReplyAction =
                                findReplyAction(
                                    statusBarNotification.notification
                                )
                            customReplyAction?.sendReply(applicationContext, content)
                        }
                    } else {
                        // Template mode needs a non-empty reply template, or no reply is sent.
                        val replyText = AutoReplySettings.instance.getReplyContent()
                        if (replyText == null || TextUtils.isEmpty(replyText)) {
                            return
                        }
                        // escapeReplacement keeps "$" or "\" in the title or message literal
                        // instead of reading them as group references in the replacement.
                        var replacedText = Regex("\\{name\\}").replace(replyText, Regex.escapeReplacement(title))
                        replacedText = Regex("\\{message\\}").replace(replacedText, Regex.escapeReplacement(latestText))
                        // {date} and {time} are filled from TimeFormatter at the moment of
                        // replying, not from the notification's own time.
                        replacedText = Regex("\\{date\\}").replace(
                            replacedText,
                            TimeFormatter.currentDate()
                        )
                        replacedText = Regex("\\{time\\}").replace(
                            replacedText,
                            TimeFormatter.formatTime(System.currentTimeMillis())
                        )
                        // Titles starting with "+" are taken as phone numbers and keep {first
                        // name} and {last name} unreplaced. For "Ann Bell", {first name} becomes
                        // "Ann" and {last name} "Bell"; for "Ann Marie Bell" the last name is
                        // "Marie", the second word.
                        if (!title.startsWith("+")) {
                            val names = title.split(" ")
                            replacedText = Regex("\\{first name\\}").replace(replacedText, Regex.escapeReplacement(names[0]))
                            if (names.size > 1) {
                                replacedText = Regex("\\{last name\\}").replace(
                                    replacedText,
                                    Regex.escapeReplacement(title.split(" ")[1])
                                )
                            }
                        }
                        // The header goes first, wrapped in asterisks: header "Bob" and text "Hi
                        // Ann" give "*Bob*\nHi Ann".
                        val userName = AutoReplySettings.instance.replyHeader
                        val sbText = "*" + userName + "*" + "\n" + replacedText
                        replyAction.sendReply(applicationContext, sbText)
                    }
                } catch (e: PendingIntent.CanceledException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Messages already handed to the store step during this service instance. It is shared by IO
     * coroutines, so every access locks on the list itself, and it lives as long as the service.
     */
    private val cachedMessages:MutableList<NotificationMsg> = ArrayList()
    /**
     * Recording path: it filters by package, flags, sender, a post-time guard, multi-line content
     * and age. It then cleans the text and either treats it as a locale's deletion placeholder,
     * marking the latest stored row for that title, or stores it as a new message.
     */
    private fun listenWhatsAppNotification(statusBarNotification: StatusBarNotification) {
        if (statusBarNotification.packageName == "com.whatsapp" || statusBarNotification.packageName == "com.gbwhatsapp" || statusBarNotification.packageName == "com.whatsapp.w4b") {
            // Read on every call, so a change of device language applies from the next
            // notification.
            val locale = Locale.getDefault()
            val title =
                statusBarNotification.notification.extras.getString(Notification.EXTRA_TITLE)
            val latestText =
                getLatestText(statusBarNotification.notification.extras)
            if (statusBarNotification.notification.flags and Notification.FLAG_ONGOING_EVENT != 0) {
                return
            }
            if (statusBarNotification.notification.flags and Notification.FLAG_GROUP_SUMMARY != 0) {
                return
            }
            val textLines =
                statusBarNotification.notification?.extras?.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)
            // A null title passes this check; the later empty-title checks keep such a
            // notification from being stored or treated as a deletion.
            if (title != null && !isValidSender(title)) {
                return
            }
            // Separate guard from sendAutoReply's; the first delivery of a postTime goes on and
            // repeats stop here.
            if (lastTextLinesPostTime == statusBarNotification.postTime) {
                return
            }
            lastTextLinesPostTime = statusBarNotification.postTime
            // Notifications that carry several text lines are only logged; nothing from them is
            // stored and no deletion is detected.
            if (textLines != null && textLines.isNotEmpty()) {
                for (textLine in textLines) {
                    Log.d("new2", "item:$textLine")
                }
                return
            }
            Log.d("new2", "array.null:$latestText")
            // Postings older than 10000 ms are only logged and dropped: a notification posted at t
            // and seen at t plus 12 s goes no further, while one seen at t plus 3 s is processed.
            if (System.currentTimeMillis() - statusBarNotification.postTime > 10000) {
                Log.d(
                    "new",
                    title + "_" + latestText + "_" + TimeFormatter.formatDateTime(
                        statusBarNotification.notification.`when`
                    ) + "_" + TimeFormatter.formatDateTime(statusBarNotification.postTime) + "_" + (System.currentTimeMillis() - statusBarNotification.notification.`when`)
                )
                return
            }
            if (latestText != null) {
                val newMsg = latestText.replace(Regex("\\u200b"), "").replace(Regex("\\u200e"), "")
                    .replace(Regex("\\u200f"), "").replace(Regex("[\\u202a-\\u202e]"), "")
                // The key joins language and country, e.g. "pt_BR"; a locale without a country
                // yields "pt_", which misses and falls through to the language-only key.
                val langKey = locale.language + "_" + locale.country
                Log.d(
                    "new",
                    "newMsg:" + newMsg + "_" + langKey + "_" + TimeFormatter.formatDateTime(
                        statusBarNotification.notification.`when`
                    )
                )
                // Lookup order is full key first, then the bare language, then the language with
                // "2". A French locale in France has no "fr_FR" entry and finds "fr".
                var targetLanguage = languageTemplates[langKey]
                if (targetLanguage == null) {
                    targetLanguage = languageTemplates[locale.language]
                }
                if (targetLanguage == null) {
                    targetLanguage = languageTemplates[locale.language + "2"]
                }
                Log.d("new", "targetLanguage:$targetLanguage")
                if (targetLanguage != null) {
                    Log.d("new", "targetLanguage:$newMsg")
                    // Matching is exact against slots 0 and 1 only, so punctuation counts: the
                    // Danish slot 0 ends with a period and must match with it. Slot 2 is never
                    // compared.
                    if ((newMsg == targetLanguage[0] || newMsg == targetLanguage[1]) && !TextUtils.isEmpty(
                            title
                        )
                    ) {
                        Log.d("new", "targetLanguage:$latestText")
                        // The lookup and update run off the calling thread; title!! holds because
                        // the title was checked non-empty just above.
                        GlobalScope.launch(Dispatchers.IO) {
                            val msgNotifications =
                            database?.getNotificationDao()?.getLatestByPackageAndTitle(statusBarNotification.packageName, title!!)
                            Log.d("new", "msgNotifications:$msgNotifications")
                            // Both scheduler hops go to io, so onSuccess, which writes to the
                            // database and posts a notification, runs on an IO thread; an error is
                            // only logged.
                            msgNotifications?.observeOn(Schedulers.io())?.subscribeOn(Schedulers.io())?.subscribe(
                                object : SingleObserver<NotificationMsg> {
                                    override fun onSubscribe(d: Disposable) {}
                                    // Each emitted row is marked deleteStatus = 1 and updated.
                                    // The UI is told about the change, then a notification
                                    // shows "<msgTitle> has deleted a message" with the stored
                                    // content.
                                    override fun onSuccess(t: NotificationMsg) {
                                        t.deleteStatus = 1
                                        database?.getNotificationDao()?.update(t)
                                        DeletionMonitor.instance.refresh()
                                        // The builder gets the channel id on every alert;
                                        // createDeletedMessageChannel creates the channel again
                                        // each time on Android O and later.
                                        val notify = NotificationCompat.Builder(this@NotificationWatchDogService, createDeletedMessageChannel())
                                        notify.apply {
                                            // Tapping the alert opens MainActivity; dismissing it
                                            // sends a service intent to this class with the extra
                                            // "action" set to "clear_badges".
                                            setContentIntent(PendingIntent.getActivity(
                                                this@NotificationWatchDogService,
                                                0,
                                                Intent(this@NotificationWatchDogService, MainActivity::class.java),
                                                0
                                            ))
                                            setDeleteIntent(PendingIntent.getService(
                                                this@NotificationWatchDogService,
                                                0,
                                                Intent(this@NotificationWatchDogService, NotificationWatchDogService::class.java)
                                                    .putExtra("action", "clear_badges"),
                                                0
                                            ))
                                        }
                                        notify.apply {
                                            setContentTitle(t.msgTitle + " has deleted a message")
                                            setContentText(t.msgContent.toString())
                                        }
                                        notify.setSmallIcon(R.mipmap.ic_launcher)
                                        // The notification id is the row id, so a second deletion
                                        // event for the same stored row replaces its alert, while
                                        // different rows give separate alerts.
                                        NotificationManagerCompat.from(this@NotificationWatchDogService).notify(t.id, notify.build())
                                    }

                                    override fun onError(e: Throwable) {
                                        Log.d("test", "onError:" + e.message)
                                    }
                                })
                        }
                        // A matched placeholder is never stored as a message itself; the store
                        // step below is reached only when no template exists or the text differs
                        // from both slots.
                        return
                    }
                }
                // Store step on an IO thread; empty titles or texts that became empty after
                // cleaning are not stored.
                GlobalScope.launch(Dispatchers.IO){
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(newMsg)) {
                        // The row uses the cleaned text, the notification's when time rather than
                        // postTime, and the group key; 0 is passed as the first field.
                        val msg = NotificationMsg(
                            0,
                            title,
                            newMsg,
                            statusBarNotification.packageName,
                            statusBarNotification.notification.`when`,
                            statusBarNotification.groupKey
                        )
                        // Checking and adding happen under one lock, so two coroutines holding
                        // equal messages cannot both see "not cached"; contains relies on
                        // NotificationMsg's equality.
                        val isCached = synchronized(cachedMessages) {
                            cachedMessages.contains(msg).also { if (!it) cachedMessages.add(msg) }
                        }
                        if (!isCached) {
                            val notificationDao = database?.getNotificationDao()
                            if (notificationDao != null) {
                                // The database check also catches rows stored before this service
                                // instance existed, when the in-memory cache starts empty; a row
                                // is inserted only when no row has the same title, content and
                                // time.
                                val sameMessages =
                                    notificationDao.getByTitleContentAndTime(
                                        msg.msgTitle!!,
                                        msg.msgContent!!,
                                        msg.postTime!!
                                    )
                                if (sameMessages.size == 0) {
                                    notificationDao.insert(msg)
                                    // Observers of DeletionMonitor are refreshed only after an
                                    // actual insert.
                                    DeletionMonitor.instance.refresh()
                                }
                            }
                        } else {
                            Log.d("new2", "contains.msg:$msg")
                        }
                    }
                }
            }
        }
    }

    /**
     * Watches the Media folder under the messenger's directory on external storage, recursively,
     * reporting to onFileEvent. It is built when the service is constructed, before
     * onListenerConnected can start it.
     */
    private val mediaObserver =
        RecursiveFileObserver(
            File(
                Environment.getExternalStorageDirectory(),
                "WhatsApp" + File.separator + "Media"
            ).absolutePath, this
        )

    /**
     * Nothing is recorded when getRecoveryFile returns null or no copy was saved. Otherwise a Media
     * row is always inserted, whether or not a sender is found.
     */
    private fun processDeleteMedia(file: File) {
        // The recovery path is derived from the deleted file; a copy exists only if MOVED_TO saved
        // one earlier.
        val recoveryFile = StoragePaths.getRecoveryFile(file)
        if (recoveryFile != null && recoveryFile.exists()) {
            GlobalScope.launch(Dispatchers.IO) {
                val database = MainApplication.getApplication().getDatabase()
                if (database != null) {
                    var sender = ""
                    var msgId = -1
                    // Attribution looks only at the latest row for "com.whatsapp", not the other
                    // two packages recording also covers.
                    val latestNotification = database.getNotificationDao()
                        .getLatestByPackage("com.whatsapp")
                    // A sender is attached only when that latest row is marked deleted and its
                    // content starts with one of two fixed prefixes. Otherwise sender stays "" and
                    // msgId stays -1, and the Media row is still written.
                    if (latestNotification != null && latestNotification.deleteStatus == 1) {
                        if (!TextUtils.isEmpty(latestNotification.msgContent)) {
                            Log.d("wa", "content:${latestNotification.msgContent}")
                            if (latestNotification.msgContent!!.startsWith("\uD83C")
                                || latestNotification.msgContent!!.startsWith("\uD83D")
                            ) {
                                Log.d("wa", "sender_$sender")
                                sender = latestNotification.msgTitle!!
                                msgId = latestNotification.id
                            }
                        }
                    }
                    // Stores the recovery copy's path and absolute path, the sender and message id
                    // found above, the current time and a trailing 0.
                    val media =
                        Media(
                            0,
                            recoveryFile.path,
                            recoveryFile.absolutePath,
                            sender,
                            msgId,
                            System.currentTimeMillis(),
                            0
                        )
                    database.getMediaDao().insert(media)
                    DeletionMonitor.instance.refresh()
                }
            }
        }
    }

    /**
     * Only MOVED_TO and DELETE are handled; every other event is ignored.
     */
    override fun onFileEvent(event: Int, file: File?) {
        when (event) {
            FileObserver.MOVED_TO -> {
                // Null paths and directories are skipped, so only files are copied.
                if (file == null || file.isDirectory) {
                    return
                }
                val backupFile = StoragePaths.getRecoveryFile(file)
                // copyTo without overwrite throws when the target exists, so the existence check
                // avoids that and keeps the first copy; a null recovery path means no copy.
                if (backupFile != null && !backupFile.exists()) {
                    file.copyTo(
                        backupFile
                    )
                }
                val parentDirectory = file.parentFile
                // A file landing in a folder named like the statuses folder triggers a refresh.
                if (parentDirectory.name == StoragePaths.getStatusesFolderName()) {
                    DeletionMonitor.instance.refresh()
                }
            }
            FileObserver.DELETE -> {
                // Deletion is resolved through the recovery copy made on MOVED_TO.
                processDeleteMedia(file!!)
            }
        }
    }

    /**
     * Property initializers and init blocks run in textual order, so this block must stay below
     * the declarations of deletedMessageTemplates and languageTemplates, or it would fill fields
     * not yet created.
     */
    init {
        deletedMessageTemplates.add(
            arrayOf(
                "এই বার্তাটি মুছে ফেলা হয়েছে",
                "এই বার্তাটি সবার জন্য মুছে ফেলা হয়েছে",
                "bn"
            )
        )
        deletedMessageTemplates.add(
            arrayOf(
                "এই বার্তাটি মুছে ফেলা হয়েছে",
                "এই বার্তাটি সবার জন্য মুছে ফেলা হয়েছে",
                "bn_BD"
            )
        )
        deletedMessageTemplates.add(
            arrayOf(
                "This message was deleted",
                "This message was deleted for everyone",
                "en"
            )
        )
        deletedMessageTemplates.add(
            arrayOf(
                "Este mensaje fue eliminado",
                "Este mensaje fue eliminado para todos",
                "es_US"
            )
        )
        deletedMessageTemplates.add(arrayOf("Bu ismarıc silindi", "Bu ismarıc hamı üçün silindi", "az_AZ"))
        deletedMessageTemplates.add(arrayOf("Bu ismarıc silindi", "Bu ismarıc hamı üçün silindi", "az"))
        deletedMessageTemplates.add(arrayOf("Hierdie boodskap was uitgevee", "Hierdie boodskap was van almal uitgevee", "af"))
        deletedMessageTemplates.add(arrayOf("This message was deleted", "This message was deleted for everyone", "am"))
        deletedMessageTemplates.add(arrayOf("تم حذف هذه الرسالة", "", "تم حذف هذه الرسالة لدى الجميع", "ar"))
        deletedMessageTemplates.add(arrayOf("This message was deleted", "This message was deleted for everyone", "b+sr+Latn"))
        deletedMessageTemplates.add(arrayOf("This message was deleted", "This message was deleted for everyone", "be"))
        deletedMessageTemplates.add(arrayOf("This message was deleted", "This message was deleted for everyone", "be_BY"))
        deletedMessageTemplates.add(arrayOf("Съобщението беше изтрито", "Съобщението беше изтрито за всички", "bg"))
        Pattern.compile("^\\+[\\+0-9\\-\\s\\(\\)]+")
        // Each entry holds two placeholder texts and a tag equal to its key; because both slots
        // are compared, their order does not affect matching.
        languageTemplates["af"] =
            arrayOf("Hierdie boodskap was uitgevee", "Hierdie boodskap was van almal uitgevee", "af")
        languageTemplates["am"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "am")
        languageTemplates["ar"] = arrayOf("تم حذف هذه الرسالة", "تم حذف هذه الرسالة لدى الجميع", "ar")
        languageTemplates["az"] =
            arrayOf("Bu ismarıc silindi", "Bu ismarıc hamı üçün silindi", "az")
        languageTemplates["az_AZ"] =
            arrayOf("Bu ismarıc silindi", "Bu ismarıc hamı üçün silindi", "az_AZ")
        languageTemplates["b+sr+Latn"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "b+sr+Latn")
        languageTemplates["be"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "be")
        languageTemplates["bg"] = arrayOf(
            "Съобщението беше изтрито",
            "Съобщението беше изтрито за всички",
            "bg"
        )
        languageTemplates["bn"] = arrayOf(
            "এই বার্তাটি মুছে ফেলা হয়েছে",
            "এই বার্তাটি সবার জন্য মুছে ফেলা হয়েছে",
            "bn"
        )
        languageTemplates["bn_BD"] = arrayOf(
            "এই বার্তাটি মুছে ফেলা হয়েছে",
            "এই বার্তাটি সবার জন্য মুছে ফেলা হয়েছে",
            "bn_BD"
        )
        languageTemplates["bs"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "bs")
        languageTemplates["bs_BA"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "bs_BA")
        languageTemplates["ca"] = arrayOf(
            "Aquest missatge està esborrat",
            "Aquest missatge ha estat eliminat per a tothom",
            "ca"
        )
        languageTemplates["cs"] = arrayOf(
            "Tato zpráva byla odstraněna",
            "Tato zpráva byla pro všechny odstraněna",
            "cs"
        )
        languageTemplates["da"] = arrayOf(
            "Denne besked blev slettet.",
            "Denne besked blev slettet hos alle",
            "da"
        )
        languageTemplates["de"] =
            arrayOf("Diese Nachricht wurde gelöscht", "Diese Nachricht wurde für alle gelöscht", "de")
        languageTemplates["el"] = arrayOf(
            "Αυτό το μήνυμα διαγράφηκε",
            "Το μήνυμα διαγράφηκε από όλους",
            "el"
        )
        languageTemplates["en"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "en")
        languageTemplates["en_AU"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "en_AU")
        languageTemplates["en_CA"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "en_CA")
        languageTemplates["en_GB"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "en_GB")
        languageTemplates["en_IN"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "en_IN")
        languageTemplates["es"] =
            arrayOf("Este mensaje fue eliminado", "Este mensaje fue eliminado para todos", "es")
        languageTemplates["es_US"] =
            arrayOf("Este mensaje fue eliminado", "Este mensaje fue eliminado para todos", "es_US")
        languageTemplates["et"] =
            arrayOf("See sõnum on kustutatud", "See sõnum on kõigilt kustutatud", "et")
        languageTemplates["et_EE"] =
            arrayOf("See sõnum on kustutatud", "See sõnum on kõigilt kustutatud", "et_EE")
        languageTemplates["eu"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "eu")
        languageTemplates["eu_ES"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "eu_ES")
        languageTemplates["fa"] =
            arrayOf("این پیام حذف شد", "این پیام برای همه حذف شد", "fa")
        languageTemplates["fi"] =
            arrayOf("Tämä viesti poistettiin.", "Tämä viesti poistettiin kaikilta", "fi")
        languageTemplates["fr"] = arrayOf(
            "Ce message a été supprimé",
            "Ce message a été supprimé pour tout le monde",
            "fr"
        )
        languageTemplates["fr_CA"] = arrayOf(
            "Ce message a été supprimé",
            "Ce message a été supprimé pour tout le monde",
            "fr_CA"
        )
        languageTemplates["gl"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "gl")
        languageTemplates["gl_ES"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "gl_ES")
        languageTemplates["gu"] = arrayOf(
            "આ સંદેશ રદ્દ કરાયો",
            "આ સંદેશ બધા માટે રદ્દ કરાયો",
            "gu"
        )
        languageTemplates["gu_IN"] = arrayOf(
            "આ સંદેશ રદ્દ કરાયો",
            "આ સંદેશ બધા માટે રદ્દ કરાયો",
            "gu_IN"
        )
        languageTemplates["he"] =
            arrayOf("הודעה זו נמחקה אצל כולם", "הודעה זו נמחקה", "he")
        languageTemplates["hi"] = arrayOf(
            "यह संदेश मिटाया गया",
            "इस संदेश को सभी के लिए मिटाया गया",
            "hi"
        )
        languageTemplates["hr"] =
            arrayOf("Ova poruka je izbrisana", "Ova poruka je izbrisana za svakoga", "hr")
        languageTemplates["hu"] = arrayOf(
            "Ez az üzenet törlésre került",
            "Ez az üzenet mindenkinél törlésre került",
            "hu"
        )
        languageTemplates["hy"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "hy")
        languageTemplates["hy_AM"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "hy_AM")
        languageTemplates["id"] =
            arrayOf("Pesan ini telah dihapus", "Pesan ini telah dihapus untuk semua orang", "id")
        // Java's Locale has reported Indonesian as "in" and Hebrew as "iw", so these keys reach
        // the same placeholder texts as "id" and "he".
        languageTemplates["in"] =
            arrayOf("Pesan ini telah dihapus", "Pesan ini telah dihapus untuk semua orang", "in")
        languageTemplates["is"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "is")
        languageTemplates["is_IS"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "is_IS")
        languageTemplates["it"] = arrayOf(
            "Questo messaggio è stato eliminato",
            "Il messaggio è stato eliminato per tutti",
            "it"
        )
        languageTemplates["iw"] =
            arrayOf("הודעה זו נמחקה", "הודעה זו נמחקה אצל כולם", "iw")
        languageTemplates["ja"] =
            arrayOf("このメッセージは削除されました", "このメッセージは全員分削除されました", "ja")
        languageTemplates["ka"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "ka")
        languageTemplates["ka_GE"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "ka_GE")
        languageTemplates["kk"] = arrayOf(
            "Бұл хат жойылды",
            "Бұл хат барлығы үшін жойылды",
            "kk"
        )
        languageTemplates["kk_KZ"] =
            arrayOf("Бұл хат жойылды", "Бұл хат барлығы үшін жойылды", "kk_KZ")
        languageTemplates["km"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "km")
        languageTemplates["km_KH"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "km_KH")
        languageTemplates["kn"] = arrayOf(
            "ಈ ಸಂದೇಶವು ಅಳಿಸಲ್ಪಟ್ಟಿದ",
            "ಈ ಸಂದೇಶವು ಎಲ್ಲರಿಗೂ ಅಳಿಸಲ್ಪಟ್ಟಿದ",
            "kn"
        )
        languageTemplates["kn_IN"] = arrayOf(
            "ಈ ಸಂದೇಶವು ಅಳಿಸಲ್ಪಟ್ಟಿದ",
            "ಈ ಸಂದೇಶವು ಎಲ್ಲರಿಗೂ ಅಳಿಸಲ್ಪಟ್ಟಿದ",
            "kn_IN"
        )
        languageTemplates["ko"] =
            arrayOf("이 메시지는 삭제되었습니다", "이 메시지는 모든 멤버에게서 삭제되었습니다.", "ko")
        languageTemplates["ky"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "ky")
        languageTemplates["ky_KG"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "ky_KG")
        languageTemplates["lo"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "lo")
        languageTemplates["lo_LA"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "lo_LA")
        languageTemplates["lt"] =
            arrayOf("Ši žinutė buvo ištrinta", "Ši žinutė buvo ištrinta visiems", "lt")
        languageTemplates["lv"] =
            arrayOf("Šī ziņa tika izdzēsta", "Šī ziņa tika izdzēsta visiem saņēmējiem", "lv")
        languageTemplates["mk"] = arrayOf(
            "Оваа порака беше избришана",
            "Оваа порака беше избришана за сите",
            "mk"
        )
        languageTemplates["mk_MK"] = arrayOf(
            "Оваа порака беше избришана",
            "Оваа порака беше избришана за сите",
            "mk_MK"
        )
        languageTemplates["ml"] = arrayOf(
            "ഈ സന്ദേശം ഇല്ലാതാക്കിയതാണ്",
            "ഈ സന്ദേശം എല്ലാവർക്കും ഇല്ലാതാക്കിയതാണ",
            "ml"
        )
        languageTemplates["ml_IN"] = arrayOf(
            "ഈ സന്ദേശം ഇല്ലാതാക്കിയതാണ്",
            "ഈ സന്ദേശം എല്ലാവർക്കും ഇല്ലാതാക്കിയതാണ",
            "ml_IN"
        )
        languageTemplates["mn"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "mn")
        languageTemplates["mn_MN"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "mn_MN")
        languageTemplates["mr"] = arrayOf(
            "हा संदेश हटविण्यात आला होता.",
            "हा संदेश सर्वांसाठी हटविण्यात आला होता",
            "mr"
        )
        languageTemplates["mr_IN"] = arrayOf(
            "हा संदेश हटविण्यात आला होता.",
            "हा संदेश सर्वांसाठी हटविण्यात आला होता",
            "mr_IN"
        )
        languageTemplates["ms"] =
            arrayOf("Mesej ini telah dipadam", "Mesej ini telah dipadam untuk semua orang", "ms")
        languageTemplates["ms_MY"] =
            arrayOf("Mesej ini telah dipadam", "Mesej ini telah dipadam untuk semua orang", "ms_MY")
        languageTemplates["my"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "my")
        languageTemplates["nb"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "nb")
        languageTemplates["nb_NO"] =
            arrayOf("Denne meldingen ble slettet.", "Denne meldingen ble slettet for alle", "nb_NO")
        languageTemplates["nl"] = arrayOf(
            "Dit bericht is verwijderd",
            "Dit bericht is verwijderd voor iedereen",
            "nl"
        )
        languageTemplates["ne"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "ne")
        languageTemplates["ne_NP"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "ne_NP")
        languageTemplates["pa"] = arrayOf(
            "ਇਸ ਸੁਨੇਹੇ ਨੂੰ ਹਟਾਇਆ ਗਿਆ",
            "ਇਸ ਸੁਨੇਹੇ ਨੂੰ ਹਰੇਕ ਲਈ ਹਟਾਇਆ ਗਿਆ ਸੀ",
            "pa"
        )
        languageTemplates["pa_IN"] = arrayOf(
            "ਇਸ ਸੁਨੇਹੇ ਨੂੰ ਹਟਾਇਆ ਗਿਆ",
            "ਇਸ ਸੁਨੇਹੇ ਨੂੰ ਹਰੇਕ ਲਈ ਹਟਾਇਆ ਗਿਆ ਸੀ",
            "pa_IN"
        )
        languageTemplates["pl"] = arrayOf(
            "Ta wiadomość została usunięta",
            "Ta wiadomość została usunięta u wszystkich",
            "pl"
        )
        languageTemplates["pt"] =
            arrayOf("Esta mensagem foi apagada", "Esta mensagem foi apagada para todos", "pt")
        languageTemplates["pt"] =
            arrayOf("Esta mensagem foi apagada pelo remetente.", "Esta mensagem foi apagada pelo remetente.", "pt")
        languageTemplates["pt_BR"] =
            arrayOf("Esta mensagem foi apagada", "Esta mensagem foi apagada para todos", "pt_BR")
        languageTemplates["pt_PT"] =
            arrayOf("Esta mensagem foi apagada pelo remetente.", "Esta mensagem foi apagada pelo remetente.", "pt_PT")
        languageTemplates["ro"] =
            arrayOf("Acest mesaj a fost șters", "Acest mesaj a fost șters pentru toată lumea", "ro")
        languageTemplates["ru"] =
            arrayOf("Данное сообщение удалено", "Данное сообщение было удалено у всех", "ru")
        languageTemplates["si"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "si")
        languageTemplates["si_LK"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "si_LK")
        languageTemplates["sk"] =
            arrayOf("Táto správa bola odstránená", "Táto správa bola u všetkých odstránená", "sk")
        languageTemplates["sl"] =
            arrayOf("To sporočilo je bilo izbrisano", "To sporočilo je bilo izbrisano za vse", "sl")
        languageTemplates["sq"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "sq")
        languageTemplates["sq_AL"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "sq_AL")
        languageTemplates["sr"] =
            arrayOf("Ова порука је избрисана", "Ова порука је избрисана за све", "sr")
        languageTemplates["sv"] =
            arrayOf("Detta meddelande raderades", "Detta meddelande raderades för alla", "sv")
        languageTemplates["sw"] =
            arrayOf("Ujumbe huu ulifutwa", "Ujumbe huu umefutwa kwa kila mmoja", "sw")
        languageTemplates["ta"] = arrayOf(
            "இத்தகவல் திரும்பப்பெறப்பட்டது",
            "இத்தகவல் அனைவரிடத்திலும் அழிக்கப்பட்டது",
            "ta"
        )
        languageTemplates["ta_IN"] = arrayOf(
            "இத்தகவல் திரும்பப்பெறப்பட்டது",
            "இத்தகவல் அனைவரிடத்திலும் அழிக்கப்பட்டது",
            "ta_IN"
        )
        languageTemplates["te"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "te")
        languageTemplates["te_IN"] =
            arrayOf("This message was deleted", "This message was deleted for everyone", "te_IN")
        languageTemplates["th"] = arrayOf(
            "ข้อความนี้ได้ถูกลบ",
            "ข้อความนี้ถูกลบสำหรับทุกคน",
            "th"
        )
        languageTemplates["tl"] =
            arrayOf("Itong mensahe ay binura na", "Itong mensahe ay binura na para sa lahat", "tl")
        languageTemplates["tr"] =
            arrayOf("Bu mesaj silindi", "Bu mesaj herkes için silindi", "tr")
        languageTemplates["uk"] = arrayOf(
            "Це повідомлення було видалено",
            "Це повідомлення було видалено для всіх",
            "uk"
        )
        languageTemplates["ur"] = arrayOf(
            "یہ پیغام حذف کیا گیا",
            "یہ پیغام سب کے لیے حذف کیا گیا",
            "ur"
        )
        languageTemplates["ur_PK"] = arrayOf(
            "یہ پیغام حذف کیا گیا",
            "یہ پیغام سب کے لیے حذف کیا گیا",
            "ur_PK"
        )
        languageTemplates["uz"] =
            arrayOf("Ushbu xabar o‘chirildi", "Ushbu xabar barcha uchun o‘chirildi", "uz")
        languageTemplates["uz_UZ"] =
            arrayOf("Ushbu xabar o‘chirildi", "Ushbu xabar barcha uchun o‘chirildi", "uz_UZ")
        languageTemplates["vi"] =
            arrayOf("Tin nhắn này đã bị xoá", "Tin nhắn đã bị xoá cho mọi người", "vi")
        // Chinese exists only with country keys and there is no bare "zh" entry, so a Chinese
        // locale with another country finds no template and its placeholders are stored as
        // ordinary messages.
        languageTemplates["zh_CN"] = arrayOf("信息已删除", "这个信息已为所有人删除", "zh_CN")
        languageTemplates["zh_HK"] = arrayOf("此訊息已刪除。", "此訊息已為所有人刪除", "zh_HK")
        languageTemplates["zh_SG"] = arrayOf("信息已删除", "这个信息已为所有人删除", "zh_SG")
        languageTemplates["zh_TW"] = arrayOf("此訊息已刪除。", "此訊息已為所有人刪除", "zh_TW")
    }
}
