/*
 * Loads and deletes favourite records in the Room database "profile_fav_db" on an I/O thread and
 * publishes the list through favListLiveData. Each call builds its own database instance and
 * closes it when done. A delete is followed by a reload, so observers see the list without the
 * removed record.
 */
package com.white.puresearch.profile.fav

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.room.Room
import com.white.puresearch.profile.fav.db.FavDatabase
import com.white.puresearch.profile.fav.entity.FavRecord
import com.white.puresearch.utils.ThreadUtils

class FavViewModel : ViewModel() {

    val backLiveData = MutableLiveData<Unit>()
    val favListLiveData = MutableLiveData<List<FavRecord>>()
    val favRecordItemLiveData = MutableLiveData<FavRecord>()

    fun initFavData(context: Context) {
        ThreadUtils.runOnIoThread {
            val db =
                Room.databaseBuilder(context.applicationContext, FavDatabase::class.java, "profile_fav_db").build()
            // Uses postValue because this runs off the main thread.
            favListLiveData.postValue(
                db.favRecordDao().getAll()
            )
            db.close()
        }
    }

    fun deleteFavItem(context: Context, favRecord: FavRecord) {
        ThreadUtils.runOnIoThread {
            val db =
                Room.databaseBuilder(context.applicationContext, FavDatabase::class.java, "profile_fav_db").build()
            db.favRecordDao().delete(favRecord)
            db.close()
            initFavData(context)
        }
    }
}
