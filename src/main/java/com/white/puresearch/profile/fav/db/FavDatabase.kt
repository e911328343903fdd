/*
 * Room database, version 1, whose only table is FavRecord's and whose access goes through
 * favRecordDao.
 */
package com.white.puresearch.profile.fav.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.white.puresearch.profile.fav.entity.FavRecord

@Database(entities = [FavRecord::class], version = 1)
abstract class FavDatabase : RoomDatabase() {
    abstract fun favRecordDao(): FavRecordDao
}
