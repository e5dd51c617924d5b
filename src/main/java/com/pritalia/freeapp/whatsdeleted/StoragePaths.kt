package com.pritalia.freeapp.whatsdeleted

import android.os.Environment
import java.io.File

/**
 * Holds the WhatsApp and app folder names and maps a source file to its recovery location under
 * the app folder on external storage, creating folders as needed.
 */
object StoragePaths {
    private val appFolderName : String = "WaRecovery"
    private val whatsAppFolderName  : String = "WhatsApp"
    private val statusesFolderName : String = ".Statuses"
    private val imagesFolderName : String = "WhatsApp Images"

    private fun createAppFolder() : File{
        var dir = File(Environment.getExternalStorageDirectory(), appFolderName)
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    fun getAppFolderName() : String{
        return appFolderName
    }

    fun getImagesFolderName() : String{
        return imagesFolderName
    }

    fun getStatusesFolderName() : String{
        return statusesFolderName
    }

    fun getRecoveryFile( src : File?) : File?{
        // A file whose path lacks the WhatsApp folder name is returned as is.
        if (src != null && !src.absolutePath.contains(whatsAppFolderName)) {
            return src
        }

        val recoveryDir = createAppFolder()
        val parentDir = src?.parentFile
        if (parentDir != null) {
            // The copy keeps its parent folder's name, so for example WhatsApp/Media/WhatsApp
            // Images/a.jpg maps to WaRecovery/WhatsApp Images/a.jpg.
            val sourceFolder = File(recoveryDir, parentDir.name)

            if (!sourceFolder.exists())
                sourceFolder.mkdirs()
            else{
                // A plain file with the folder's name is removed so mkdirs can create the
                // directory.
                if (sourceFolder.isFile)    sourceFolder.delete()
                sourceFolder.mkdirs()
            }
            return File(sourceFolder, src!!.name)
        } else{
            // Reached for a null src or a file with no parent, which go back unchanged.
            return src
        }
    }

    fun getStatusesDirectory() : File{
        val recoveryDir = createAppFolder()
        return File(recoveryDir, statusesFolderName)
    }
}
