package com.pritalia.freeapp.whatsdeleted.util

import android.webkit.MimeTypeMap
import com.pritalia.freeapp.warecovery.R
import java.io.File
import java.util.Locale

/**
 * Tells media files apart by the MIME type of their extension.
 */
object MediaTypes {

    /**
     * The MIME type for the path's extension, or null when the path has no extension or the
     * extension is unknown.
     */
    fun getMimeType(path: String?): String? {
        if (path == null) return null
        val name = File(path).name
        val dot = name.lastIndexOf('.')
        if (dot < 0 || dot == name.length - 1) return null
        val extension = name.substring(dot + 1).lowercase(Locale.ROOT)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }

    fun isImage(file: File): Boolean = getMimeType(file.path)?.startsWith("image/") == true

    fun isVideo(file: File): Boolean = getMimeType(file.path)?.startsWith("video/") == true

    fun isAudio(mime: String?): Boolean = mime?.startsWith("audio/") == true

    /**
     * The icon shown for a file that is neither image, video nor audio.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getIconRes(file: File): Int = R.drawable.ic_default_image
}
