/*
 * Acts as the browser's download listener. Each download the page starts becomes a system download
 * request that carries the page's cookie and user agent and is saved under the public Downloads
 * directory with a guessed file name. After the first successful enqueue, one completion receiver
 * is registered, and it handles every later download as well.
 */
package com.white.puresearch.webview.download

import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.URLUtil
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.DownloadListener
import com.white.puresearch.R
import com.white.puresearch.base.MainApplication
import com.white.puresearch.utils.LogUtil
import com.white.puresearch.utils.ToastUtil

class DownloadManager(private val context: Context) : DownloadListener {

    // One receiver serves every download of this page, since each broadcast names its download
    private var receiverRegistered = false

    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        // A null or blank URL shows an error toast and enqueues nothing.
        if (url.isNullOrBlank()) {
            ToastUtil.showShort(MainApplication.context.getString(R.string.webview_download_error))
            return
        }
        LogUtil.print("download url:$url")

        val request = android.app.DownloadManager.Request(Uri.parse(url))
        request.setMimeType(mimetype)

        // The cookie is copied from the browser's cookie store so the system downloader, which
        // keeps no session of its own, sends the same session as the page.
        request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url))
        request.addRequestHeader("User-Agent", userAgent)
        request.setDescription(MainApplication.context.getString(R.string.webview_download_start))
        // The name is derived from Content-Disposition, the URL path or the MIME type. The same
        // name serves as the notification title and the destination file.
        val fileName: String = URLUtil.guessFileName(url, contentDisposition, mimetype)
        request.setTitle(fileName)
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        // If the service is unavailable, the request is dropped with no toast and no receiver.
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as android.app.DownloadManager?
        if (dm != null) {
            dm.enqueue(request)
            ToastUtil.showShort(MainApplication.context.getString(R.string.webview_download_start))
            downloadFinishedReceiver(dm)
        }
    }

    private fun downloadFinishedReceiver(dm: android.app.DownloadManager) {
        // The flag is set before registering and never cleared, so every later call returns here
        // and reuses the first receiver along with its DownloadManager handle.
        if (receiverRegistered) return
        receiverRegistered = true
        val filter = IntentFilter()
        filter.addAction(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        filter.addAction(android.app.DownloadManager.ACTION_NOTIFICATION_CLICKED)
        // Download broadcasts come from the download provider, so the receiver must be exported;
        // only senders holding the download provider's permission are accepted
        val senderPermission = "android.permission.SEND_DOWNLOAD_COMPLETED_INTENTS"
        // From Android 13, a dynamically registered receiver must state whether it is exported, so
        // the overload taking a flag is used there. Older versions use the four-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(
                DownloadBroadcastReceiver(dm),
                filter,
                senderPermission,
                null,
                Context.RECEIVER_EXPORTED
            )
        } else {
            context.registerReceiver(DownloadBroadcastReceiver(dm), filter, senderPermission, null)
        }
    }
}
