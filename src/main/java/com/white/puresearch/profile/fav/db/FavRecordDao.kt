/*
 * Room queries on fav_record; every method suspends and needs a coroutine.
 */
package com.white.puresearch.profile.fav.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.white.puresearch.profile.fav.entity.FavRecord

@Dao
interface FavRecordDao {

    @Query("select * from fav_record")
    suspend fun getAll(): List<FavRecord>

    /**
     * Uses Room's default abort strategy, so inserting an existing url fails.
     */
    @Insert
    suspend fun insert(favRecord: FavRecord)

    @Delete
    suspend fun delete(favRecord: FavRecord)

    /**
     * Yields null when no row has that url.
     */
    @Query("SELECT * from fav_record where url = :originalUrl limit 1")
    suspend fun findByUrl(originalUrl: String): FavRecord?
}
