/*
 * Parcelable pair of a name and a url, stored as two strings.
 */
package com.white.puresearch.search

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SearchEngineItemData(val name: String = "", val url: String = "") : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(url)
    }

    /**
     * No file descriptors are written, so no flags.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchEngineItemData> {
        override fun newArray(size: Int): Array<SearchEngineItemData?> {
            return arrayOfNulls(size)
        }

        /**
         * Reads must follow the write order, name then url; swapping them would exchange the two
         * fields without error. Both !! hold because only non-null strings are written.
         */
        override fun createFromParcel(parcel: Parcel): SearchEngineItemData {
            return SearchEngineItemData(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }
    }
}
