/*
 * Holds the LiveData that the web view's clients fill with load progress, page state and
 * main-frame errors, and reads or writes the favourite record for a page URL. Each favourite call
 * opens the "profile_fav_db" Room database on the IO thread, makes one DAO call and closes it. It
 * then reports back through postValue or a main-thread toast.
 */
package com.white.puresearch.webview

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.room.Room
import com.white.puresearch.R
import com.white.puresearch.profile.fav.db.FavDatabase
import com.white.puresearch.profile.fav.entity.FavRecord
import com.white.puresearch.utils.ThreadUtils
import com.white.puresearch.utils.ToastUtil

class PureWebViewViewModel : ViewModel() {

    /**
     * Receives each new progress value from the chrome client through postValue, so observers get
     * it on the main thread.
     */
    val progressLiveData = MutableLiveData<Int>()
    //页面状态
    val pageState = MutableLiveData<Int>()
    val favSelectLiveData = MutableLiveData<Boolean>()
    val errorPageLiveData = MutableLiveData<Unit>()

    fun initFavState(context: Context, originalUrl: String) {
        ThreadUtils.runOnIoThread {
            // The builder is given the application context rather than the caller's context.
            val db = Room.databaseBuilder(
                context.applicationContext,
                FavDatabase::class.java,
                "profile_fav_db"
            ).build()
            val record = db.favRecordDao().findByUrl(originalUrl)
            db.close()
            // Posts true only when a record with this exact URL exists. Because it is posted from
            // the IO thread, observers see it after the call returns.
            favSelectLiveData.postValue(record != null)
        }
    }

    /**
     * isSelected false deletes the record; true stores it with the current time in date and then
     * shows a toast.
     */
    fun insertOrDelete(context: Context, webViewOriginalUrl : String, webViewTitle: String, isSelected : Boolean){
        // The record is built on the calling thread, and its date is set only on the insert
        // branch.
        val favRecord = FavRecord(webViewOriginalUrl, webViewTitle)
        ThreadUtils.runOnIoThread {
            val db = Room.databaseBuilder(
                context.applicationContext,
                FavDatabase::class.java,
                "profile_fav_db"
            ).build()
            if (!isSelected){
                db.favRecordDao().delete(favRecord)
            }else{
                favRecord.date = System.currentTimeMillis()
                db.favRecordDao().insert(favRecord)
                ThreadUtils.runOnMainThread {
                    ToastUtil.showShort(context.resources.getString(R.string.webview_fav_tip))
                }
            }
            db.close()
        }
    }
}
