/*
 * Launches MainActivity under Robolectric with native graphics on a 360x640 dp xhdpi screen,
 * renders its window into target/screen.png with any dialog still showing dimmed over it and
 * centered, and prints every visible non-blank text of the screen and then of the dialog.
 */
package com.pritalia.freeapp.whatsdeleted

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The README's start command, not a test: starts MainActivity through the real MainApplication
 * under Robolectric, draws the screen with any dialog over it into target/screen.png and prints
 * the texts it shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        val views = mutableListOf(screen)
        // The dialog has its own window, so the activity's decor view does not draw it; it is
        // drawn after a translucent black wash, moved to the centre of the screen bitmap.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog ->
            canvas.drawColor(Color.argb(150, 0, 0, 0))
            canvas.translate((screen.width - dialog.width) / 2f, (screen.height - dialog.height) / 2f)
            dialog.draw(canvas)
            views += dialog
        }
        // A relative path, resolved against the working directory of the run.
        val png = File("target/screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + png.absolutePath)
        views.forEach { printTexts(it) }
    }

    private fun printTexts(view: View) {
        // isShown is false if this view or any of its ancestors is not visible, so hidden subtrees
        // are skipped whole.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
