package me.obviza.studios.library.commons

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import java.net.URISyntaxException

object PathUtil {

    /**
     * The isKitKat check guards the DocumentsContract calls.
     */
    @SuppressLint("NewApi")
    @Throws(URISyntaxException::class)
    fun getPath(context: Context, uri: Uri): String? {
        val isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

        var uriPath = uri

        var selection: String? = null
        var selectionArgs: Array<String>? = null

        // DocumentProvider
        if (isKitKat && DocumentsContract.isDocumentUri(context.applicationContext, uri)) {
            if (isExternalStorageDocument(uri)) {

                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                // A document id such as "primary:DCIM/a.jpg" gives "<external
                // storage>/DCIM/a.jpg", and "1234-5678:DCIM/a.jpg" gives "/storage/1234-5678/DCIM/a.jpg"
                // for a removable volume. An id without ':' throws ArrayIndexOutOfBoundsException.
                val volume = if ("primary".equals(split[0], ignoreCase = true)) Environment.getExternalStorageDirectory().toString() else "/storage/" + split[0]
                return volume + "/" + split[1]

            } else if (isDownloadsDocument(uri)) {

                val id = DocumentsContract.getDocumentId(uri)
                // Newer providers give "raw:<path>" or "msf:<n>" ids. A raw id is the file's path;
                // any other id that is not a number is queried as the document URI itself.
                if (id.startsWith("raw:")) return id.removePrefix("raw:")
                id.toLongOrNull()?.let {
                    uriPath = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), it)
                }

            } else if (isMediaDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]

                // An unknown type leaves uriPath as the document URI, but the _id selection below
                // is still applied to it.
                when (type) {
                    "image" -> {
                        uriPath = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    }

                    "video" -> {
                        uriPath = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    }

                    "audio" -> {
                        uriPath = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                }

                selection = "_id=?"
                selectionArgs = arrayOf(split[1])

            }
        }

        if ("content".equals(uriPath.scheme, ignoreCase = true)) {

            val projection = arrayOf(MediaStore.Images.Media.DATA)

            try {
                // A null cursor, a missing column and a failed query all end in the catch and give
                // null.
                val cursor = context.contentResolver.query(uriPath, projection, selection, selectionArgs, null)
                cursor!!.use {
                    val cursorColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)

                    if (cursor.moveToFirst()) {
                        return cursor.getString(cursorColumnIndex)
                    }
                }

            } catch (e: Exception) {
            }

        } else if ("file".equals(uriPath.scheme, ignoreCase = true)) {
            return uriPath.path
        }
        
        // Any other scheme, or a query with no rows, returns null.
        return null
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }
}
