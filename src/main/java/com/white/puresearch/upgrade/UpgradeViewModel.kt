/*
 * Checks a remote endpoint for an app update and, when the reply carries text, shows a dialog
 * whose accept button downloads the package through the system DownloadManager. upgradeApp is the
 * entry point: it sends the request asynchronously and builds the dialog on the main thread once
 * the reply arrives. downloadApk builds and enqueues the download. It then calls
 * downloadFinishedReceiver, which registers a receiver bound to that same DownloadManager. The
 * persisted counter "upgrade_cancel_1" links separate calls: pressing cancel raises it, and later
 * automatic checks read it.
 */
package com.white.puresearch.upgrade

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.URLUtil

import androidx.lifecycle.ViewModel

import com.white.puresearch.R
import com.white.puresearch.base.MainApplication
import com.white.puresearch.http.RetrofitClient
import com.white.puresearch.http.api.HomeService
import com.white.puresearch.utils.LogUtil
import com.white.puresearch.utils.SharedPreferencesUtil
import com.white.puresearch.utils.ThreadUtils
import com.white.puresearch.utils.ToastUtil
import com.white.puresearch.webview.download.DownloadBroadcastReceiver

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpgradeViewModel : ViewModel() {

    fun upgradeApp(context: Context,manualUpgrade:Boolean = false) {
        // Only the cancel button below raises this counter, and it is never reset here, so one
        // cancel stops every later automatic check. For example, after one cancel the counter is 1
        // and the call returns at once. A manual check always goes ahead.
        if(SharedPreferencesUtil().getInt("upgrade_cancel_1", 0) > 0 && !manualUpgrade){
            //已经取消升级，且非手动升级
            return
        }

        // The version and number arguments are fixed. The call runs asynchronously, and the reply
        // is handled in the callback below.
        RetrofitClient.retrofit.create(HomeService::class.java).fetchUpgrade("1.0",1).enqueue(object:
            Callback<UpgradeModel> {
            override fun onResponse(call: Call<UpgradeModel>, response: Response<UpgradeModel>) {
                // Retrofit gives a null body for non-success responses, so such replies fall
                // through the let below and show nothing, even on a manual check.
                val appDataModel: UpgradeModel? = response.body()
                ThreadUtils.runOnMainThread {
                    appDataModel?.data?.let { data->
                        val content = data.content
                        // Empty content means there is no update to offer, and no dialog is shown.
                        if (content.length > 0) {
                            // AlertDialog needs a context that can show windows, such as an
                            // Activity.
                            val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                                .setTitle(data.title)
                                .setMessage(data.content)
                                .setPositiveButton(data.okButton
                                ) { _, _ ->
                                    downloadApk(context,data.url)
                                }

                            // type 0：可选择取消
                            if (data.type == 0) {
                                // Pressing cancel stores one more cancel in the counter checked at
                                // the top of upgradeApp.
                                builder.setNegativeButton(
                                    data.cancelButton
                                ) { _, _ ->
                                    SharedPreferencesUtil().putInt("upgrade_cancel_1", SharedPreferencesUtil().getInt("upgrade_cancel_1", 0) + 1)
                                }
                            }
                            // Cancel behaviour is set on the created dialog rather than on the
                            // builder.
                            val dialog = builder.create()
                            // type 1：强制更新，无取消
                            if (data.type == 1) {
                                // For type 1 there is no negative button and neither back nor an
                                // outside tap closes the dialog, so the user must press the
                                // download button. Other types besides 0 and 1 get no cancel
                                // button but can still be dismissed.
                                dialog.setCanceledOnTouchOutside(false)
                                dialog.setCancelable(false)
                            }
                            dialog.show()
                        } else {
                            // The server message is shown only for manual checks; automatic checks
                            // stay silent.
                            if(appDataModel.msg.isNotEmpty() && manualUpgrade){
                                ToastUtil.showShort(appDataModel.msg)
                            }
                        }
                    }
                }
            }
            // Network or parsing failures are reported only when the user asked for the check.
            override fun onFailure(call: Call<UpgradeModel>, t: Throwable) {
                if(manualUpgrade) {
                    ToastUtil.showShort(context.getString(R.string.profile_upgrade_error))
                }
            }
        })
    }

    private fun downloadApk(context: Context,url:String?) {
        // A null or blank URL cannot be requested, so an error toast is shown instead.
        if(url.isNullOrBlank()){
            ToastUtil.showShort(MainApplication.context.getString(R.string.webview_download_error))
            return
        }
        LogUtil.print("download url:$url")
        val request  = DownloadManager.Request(Uri.parse(url))
        request.setMimeType("application/vnd.android.package-archive")
        request.addRequestHeader("cookie","")
        request.addRequestHeader("User-Agent","")
        request.setDescription(MainApplication.context.getString(R.string.webview_download_start))
        // The name is derived from the URL with the package MIME type. For example, a URL ending
        // in /app-release.apk gives app-release.apk.
        val fileName = URLUtil.guessFileName(url, "", "application/vnd.android.package-archive")
        request.setTitle(fileName)
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // The file is saved into the public Downloads folder under the same name used as the
        // notification title.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)

        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?)?.apply {
            this.enqueue(request)
            ToastUtil.showShort(MainApplication.context.getString(R.string.webview_download_start))
            // The receiver is registered only after enqueueing, and a new one is created for each
            // download.
            downloadFinishedReceiver(context, this)
        }
    }

    private fun downloadFinishedReceiver(
        context: Context,
        downloadManager: DownloadManager,
    ) {
        val filter = IntentFilter()
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED)
        // From API 33 registerReceiver takes an export flag. The download broadcasts come from the
        // system download service, outside this app, so the receiver is marked exported.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(
                DownloadBroadcastReceiver(downloadManager),
                filter,
                Context.RECEIVER_EXPORTED
            )
        } else {
            context.registerReceiver(
                DownloadBroadcastReceiver(downloadManager),
                filter
            )
        }
    }
}
