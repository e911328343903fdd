/*
 * Room entity for a favourite, keyed by url, with a title and a Long date; the defaults allow
 * no-argument construction.
 */
package com.white.puresearch.profile.fav.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "fav_record")
data class FavRecord(
    @PrimaryKey @ColumnInfo(name = "url") var url: String = "",
    @ColumnInfo(name = "title") var title: String = "",
    @ColumnInfo(name = "date") var date: Long = 0
)
