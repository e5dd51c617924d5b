/*
 * Robolectric tests for the media side of the app. They cover backing up files that arrive in the
 * watched media tree into WaRecovery, recording their later deletion in the database, starting the
 * observer service from the search menu item, and showing recovered files in the gallery and in
 * both list adapters. The tests drive the file watchers by calling onFileEvent or onEvent with
 * MOVED_TO directly. They then idle the main looper, or poll with waitFor, until asynchronous work
 * lands in the database or the notification manager. A @Before step resets statics held by two
 * libraries so that each test starts from the same library state.
 */
package com.pritalia.freeapp.whatsdeleted

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.FileObserver
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.internal.DebouncingOnClickListener
import com.pritalia.freeapp.warecovery.R
import com.pritalia.freeapp.whatsdeleted.db.Media
import com.pritalia.freeapp.whatsdeleted.db.NotificationMsg
import com.pritalia.freeapp.whatsdeleted.service.DeletionMonitor
import com.pritalia.freeapp.whatsdeleted.service.MediaObserverService
import com.pritalia.freeapp.whatsdeleted.service.NotificationWatchDogService
import com.pritalia.freeapp.whatsdeleted.ui.home.adapter.MediaAdapter
import com.pritalia.freeapp.whatsdeleted.ui.home.adapter.StatusAdapter
import com.pritalia.freeapp.whatsdeleted.util.TimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.GregorianCalendar

/** Files under Robolectric's external storage; Robolectric's FileObserver delivers real events from its own thread. */
@RunWith(RobolectricTestRunner::class)
class MediaTest {
    /**
     * Root for every path the tests build: both the watched media tree and its WaRecovery backups
     * sit under it.
     */
    private val storage = Environment.getExternalStorageDirectory()

    /**
     * Polls get every 10 ms and idles the main looper before each try so that posted callbacks can
     * run, then returns the first non-null result. It returns null only after a failed try past
     * timeoutMs, so callers assert non-null or use !! to fail. At least one try is always made.
     */
    private fun <T> waitFor(timeoutMs: Long = 5000, get: () -> T?): T? {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            if (System.currentTimeMillis() > end) return null
            Thread.sleep(10)
        }
    }

    /**
     * Reads every Media row, blocking on the DAO's query so that the result is available at once.
     */
    private fun media() = MainApplication.getApplication().getDatabase()!!.getMediaDao().getAll().blockingGet()

    /**
     * Writes a real 4x4 PNG, creating its parent folders, so that code decoding images
     * (thumbnails, notification pictures, the gallery) gets a decodable file; returns that File.
     */
    private fun png(path: String) = File(storage, path).apply {
        parentFile!!.mkdirs()
        outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Library statics outlive a test: FileProvider's roots (each test has its own storage) and ButterKnife's click debounce. */
    @Before
    fun clearLibraryStatics() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // Forcing the static flag back to true lets the next performClick through even if an
        // earlier click left it disabled.
        DebouncingOnClickListener::class.java.getDeclaredField("enabled").apply { isAccessible = true }.setBoolean(null, true)
    }

    /**
     * onListenerConnected is called by hand, as the system would call it on binding; the tests
     * rely on the service watching the media tree from then on and call onListenerDisconnected at
     * their end.
     */
    private fun connectedListener() = Robolectric.buildService(NotificationWatchDogService::class.java).create().get()
        .also { it.onListenerConnected() }

    @Test
    fun movedFileIsBackedUpOnceAndAStatusRefreshesTheScreens() {
        // The media root is made before the listener connects, so it already exists when watching
        // starts.
        File(storage, "WhatsApp/Media").mkdirs()
        val service = connectedListener()
        var refreshes = 0
        // Counts onChatsUpdated calls; registering with DeletionMonitor.instance is how the test
        // sees the refresh that a status backup triggers.
        val screen = object : DeletionMonitor.ContactsChangeListener { override fun onChatsUpdated() { refreshes++ } }
        DeletionMonitor.instance.register(screen)
        // Android reports a move in as MOVED_TO; Robolectric's watcher knows only create, modify and delete.
        val doc = File(storage, "WhatsApp/Media/WhatsApp Documents/Sent/a.pdf").apply { parentFile!!.mkdirs(); writeText("one") }
        // Draining queued work first means the isIdle check below reflects only what the two
        // events posted.
        shadowOf(Looper.getMainLooper()).idle()
        service.onFileEvent(FileObserver.MOVED_TO, doc)
        // The same path is moved in again with new content; the backup must still hold "one",
        // which shows that a file is backed up only once.
        doc.writeText("two")
        service.onFileEvent(FileObserver.MOVED_TO, doc)
        // No refresh was posted (checked at once: work left over from earlier tests may post later).
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle)
        // A file from the documents Sent subfolder is copied to WaRecovery/Sent/a.pdf, dropping
        // the type folder.
        assertEquals("one", File(storage, "WaRecovery/Sent/a.pdf").readText())

        val status = png("WhatsApp/Media/.Statuses/s.png")
        // Unlike the document, a file in .Statuses posts a refresh to the registered listeners and
        // keeps its folder name under WaRecovery.
        service.onFileEvent(FileObserver.MOVED_TO, status)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(refreshes > 0)
        assertTrue(File(storage, "WaRecovery/.Statuses/s.png").exists())
        service.onListenerDisconnected()
    }

    @Test
    fun deletionsAtAnyDepthAreRecordedWithTheSenderOfADeletedEmojiMessage() {
        // Only the images Sent folder exists at connect time; the video folder is made later to
        // check that new folders get watched.
        val sent = File(storage, "WhatsApp/Media/WhatsApp Images/Sent").apply { mkdirs() }
        val service = connectedListener()
        val dao = MainApplication.getApplication().getDatabase()!!.getNotificationDao()
        // The newest WhatsApp message is a deleted plain text. Only a file backed up on its move in is recorded.
        dao.insert(NotificationMsg(0, "Bob", "See you", "com.whatsapp", 1L, "k", deleteStatus = 1))
        // never.jpg goes first so that, had its deletion been recorded, it would show up in the
        // list compared below.
        File(sent, "never.jpg").apply { writeText("n") }.delete()
        // a.jpg is backed up by the MOVED_TO and then deleted from its source; the recorded row
        // points at the backup path.
        File(sent, "a.jpg").apply { writeText("a"); service.onFileEvent(FileObserver.MOVED_TO, this) }.delete()
        val first = waitFor { media().firstOrNull() }!!
        assertEquals(listOf(File(storage, "WaRecovery/Sent/a.jpg").absolutePath), media().map { it.filePath })
        // The sender stays empty while the only deleted message is plain text; compare with Alice
        // below.
        assertEquals("", first.sender)
        // deleteTime is set around the moment of deletion; a one-minute margin covers slow runs.
        assertTrue(System.currentTimeMillis() - first.deleteTime!! < 60_000)

        // A deleted message from Alice with post time 2, later than Bob's 1, becomes the newest
        // one; it is the emoji message that the test name refers to.
        dao.insert(NotificationMsg(0, "Alice", "\uD83D\uDCF7 Photo", "com.whatsapp", 2L, "k", deleteStatus = 1))
        // A folder made while watching is watched too, once its creation has been seen.
        val video = File(storage, "WhatsApp/Media/WhatsApp Video").apply { mkdirs() }
        // The outer waitFor repeats the whole create, move and delete cycle, because the new
        // folder may not be watched yet when the first file lands. Each try waits up to 100 ms for
        // a second row, and the test expects the newest row first.
        val second = waitFor {
            File(video, "v.mp4").apply { writeText("v"); service.onFileEvent(FileObserver.MOVED_TO, this) }.delete()
            waitFor(100) { media().takeIf { it.size >= 2 }?.first() }
        }!!
        // The video folder keeps its name under WaRecovery, whereas images land in
        // WaRecovery/Images.
        assertEquals(File(storage, "WaRecovery/WhatsApp Video/v.mp4").absolutePath, second.filePath)
        assertEquals("Alice", second.sender)
        service.onListenerDisconnected()
    }

    @Test
    fun searchItemStartsTheObserverThatBacksUpAndReportsDeletedImages() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(activity).clickMenuItem(R.id.search)
        shadowOf(Looper.getMainLooper()).idle()
        // The first click, made without storage permissions, only requests both permissions and
        // starts no service.
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertNull(shadowOf(app).peekNextStartedService())
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // After the grant, the same click shows the toast and starts MediaObserverService.
        shadowOf(activity).clickMenuItem(R.id.search)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("All permissions are granted", ShadowToast.getTextOfLatestToast())
        val started = shadowOf(app).nextStartedService
        assertEquals(MediaObserverService::class.java.name, started.component!!.className)

        val image = png("WhatsApp/Media/WhatsApp Images/p.png")
        // The service is created from the intent that the activity started it with.
        val service = Robolectric.buildService(MediaObserverService::class.java, started).create()
        // The OS's MOVED_TO, which Robolectric's watcher does not report, handed to the same class.
        MediaObserver().onEvent(FileObserver.MOVED_TO, "p.png")
        val copy = File(storage, "WaRecovery/Images/p.png")
        assertTrue(copy.exists())
        // never.png was never moved in, so only p.png's deletion should give a notification and a
        // row.
        png("WhatsApp/Media/WhatsApp Images/never.png").delete()
        image.delete()
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification appears only after the delete event has been handled, hence the
        // polling.
        val shown = waitFor { shadowOf(nm).getNotification(1005) }!!
        assertEquals("Media message deleted", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("mediaObserver", shown.channelId)
        // The notification carries a picture as well as the title.
        assertNotNull(shown.extras.getParcelable<Bitmap>(Notification.EXTRA_PICTURE))
        assertEquals(MainActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
        assertEquals(listOf(copy.absolutePath), waitFor { media().takeIf { it.isNotEmpty() } }!!.map { it.filePath })
        service.destroy()
    }

    /**
     * The path reaches the gallery through the IMAGE_PATH extra; waitFor allows the bitmap to be
     * set by a later callback.
     */
    @Test
    fun galleryShowsTheImageAndItsBackButtonClosesIt() {
        val image = png("WaRecovery/Images/p.png")
        val activity = Robolectric.buildActivity(GalleryViewActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), GalleryViewActivity::class.java).putExtra("IMAGE_PATH", image.path)).setup().get()
        assertNotNull(waitFor { activity.findViewById<ImageView>(R.id.image_view).drawable as? BitmapDrawable })
        activity.findViewById<View>(R.id.back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun mediaAndStatusRowsShowTheirFileAndOpenItWhenTapped() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // GregorianCalendar months start at 0, so 8 is September; the status row shows this time
        // as 2020-09-13 15:26:40.
        val image = png("WaRecovery/Images/p.png").apply { setLastModified(GregorianCalendar(2020, 8, 13, 15, 26, 40).timeInMillis) }
        val doc = File(storage, "WaRecovery/Documents/d.pdf").apply { parentFile!!.mkdirs(); writeText("pdf") }
        // Image, video, audio and document rows, in that order; only the image and the document
        // exist on disk, and the other two rows are checked only for their views.
        val files = listOf(image.path, File(storage, "v.mp4").path, File(storage, "a.mp3").path, doc.path)
        val time = 1_600_000_000_000L
        // Both adapters go through the same checks; the Media rows carry sender Alice and a fixed
        // delete time.
        for (adapter in listOf(
            MediaAdapter(activity, files.map { Media(0, it, it, "Alice", 1, time, 0) }),
            StatusAdapter(activity, files.map { File(it) }))) {
            val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
            activity.setContentView(list)
            // Scrolls to i and idles so that the list lays out and binds that position; an unbound
            // position has no view holder, and !! turns that into a failure.
            fun row(i: Int): View {
                list.scrollToPosition(i)
                shadowOf(Looper.getMainLooper()).idle()
                return list.findViewHolderForAdapterPosition(i)!!.itemView
            }
            if (adapter is MediaAdapter) {
                assertEquals(listOf("Alice", TimeFormatter.formatTime(time)),
                    listOf(R.id.sender, R.id.text_timeline_date).map { row(0).findViewById<TextView>(it).text.toString() })
                // The audio row shows the voice player, and tapping it starts no activity.
                assertEquals(View.VISIBLE, row(2).findViewById<View>(R.id.voicePlayerView).visibility)
                row(2).performClick()
                assertNull(shadowOf(activity).nextStartedActivity)
            } else {
                assertEquals("2020-09-13 15:26:40", row(0).findViewById<TextView>(R.id.tvName).text.toString())
            }
            // video_cover is shown on the video row and hidden on the image row.
            assertEquals(listOf(View.GONE, View.VISIBLE), listOf(0, 1).map { row(it).findViewById<View>(R.id.video_cover).visibility })
            // The thumbnail may be set by a later callback, so it is polled for.
            assertNotNull(waitFor { (row(0).findViewById<ImageView>(if (adapter is MediaAdapter) R.id.image else R.id.profile_image).drawable as? BitmapDrawable) })
            row(0).performClick()
            // Tapping the image row opens the gallery with the file's path as IMAGE_PATH.
            assertEquals(image.path, shadowOf(activity).nextStartedActivity.getStringExtra("IMAGE_PATH"))
            row(3).performClick()
            val view = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            // Other files are opened through FileProvider: the authority, then the root name
            // external, then the path relative to external storage.
            assertEquals("content://com.pritalia.freeapp.warecovery.fileprovider/external/WaRecovery/Documents/d.pdf", view.dataString)
            // The read grant lets the viewing app open the content URI.
            assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        }
    }

    @Test
    fun recoveryPathLeavesOtherPathsAndReplacesAFileWhereItsFolderGoes() {
        val outside = File(storage, "Download/a.jpg")
        // Paths outside the media tree come back unchanged, and null maps to null.
        assertEquals(outside, StoragePaths.getRecoveryFile(outside))
        assertNull(StoragePaths.getRecoveryFile(null))
        // A plain file named Voice sits where the recovery folder for voice files belongs.
        val blocker = File(storage, "WaRecovery/Voice").apply { parentFile!!.mkdirs(); writeText("not a folder") }
        // Voice/v.opus under the media tree maps to WaRecovery/Voice/v.opus.
        val recovered = StoragePaths.getRecoveryFile(File(storage, "WhatsApp/Media/Voice/v.opus"))!!
        assertEquals(File(blocker, "v.opus"), recovered)
        // The call itself replaced the file with a directory.
        assertTrue(blocker.isDirectory)
    }
}
