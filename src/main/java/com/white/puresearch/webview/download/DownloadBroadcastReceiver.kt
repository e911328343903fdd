/*
 * Reacts to download broadcasts from the system download service. It looks up the download's row
 * and keeps the local URI only if the download finished successfully. On completion it hands that
 * URI to handleFile, which opens a document picker for PDFs or starts installation for APKs.
 */
package com.white.puresearch.webview.download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import com.white.puresearch.utils.LogUtil
import com.white.puresearch.utils.PackageUtil
import java.util.Locale

class DownloadBroadcastReceiver(private val dm: DownloadManager) :
    BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        var file = ""
        // With no intent, downloadId is null and the query runs without an id filter. An intent
        // lacking the extra yields the -1 default, which is passed to the filter as is.
        val downloadId = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)

        val query = DownloadManager.Query()
        if (downloadId != null) {
            query.setFilterById(downloadId)
        }
        val cursor = dm.query(query)


        // Only the first row is read. An empty cursor or any status other than successful leaves
        // file empty, and handleFile then matches neither suffix and does nothing.
        if (cursor.moveToFirst()) {
            file = when (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                DownloadManager.STATUS_SUCCESSFUL ->
                    cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                else -> ""
            }
        }
        cursor.close()
        // Notification clicks are also registered for, but they reach the empty else branch and
        // are ignored.
        when (intent?.action) {
            DownloadManager.ACTION_DOWNLOAD_COMPLETE -> {
                handleFile(file, context)
            }
            else -> {
            }
        }
    }
    private fun handleFile(uri: String, context: Context) {
        var localUri: String = uri
        // Suffixes are compared in lower case with the root locale, so "REPORT.PDF" matches ".pdf"
        // whatever the device language.
        val lowerCaseUri = localUri.lowercase(Locale.ROOT)
        if (lowerCaseUri.endsWith(".pdf")) {
            LogUtil.print("uri:" + localUri)
            val initUri =
                Uri.parse("content://storage/emulated/0/Download/")
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.type = "*/*"
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initUri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else if (lowerCaseUri.endsWith(".apk")) {
            if (uri.startsWith("file://")) {
                localUri = localUri.substringAfter("file://")
            }
            LogUtil.print("apk localUri" + localUri)
            PackageUtil.installApk(context, localUri)
        }
    }
}
