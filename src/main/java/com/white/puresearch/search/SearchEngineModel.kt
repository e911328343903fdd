/*
 * Parcelable map of search engines by key, plus the default engine's key, which is "baidu" unless
 * given. The parcel holds a count, then each key with its item, then the default key.
 */
package com.white.puresearch.search

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.util.LinkedHashMap

@Keep
data class SearchEngineModel(
    val searchEngine: Map<String, SearchEngineItemData> = HashMap(),
    var defaultEngine: String = "baidu"
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // An empty map writes just 0.
        parcel.writeInt(searchEngine.size)
        searchEngine.forEach {
            parcel.writeString(it.key)
            it.value.writeToParcel(parcel, flags)
        }
        parcel.writeString(defaultEngine)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchEngineModel> {
        override fun newArray(size: Int): Array<SearchEngineModel?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): SearchEngineModel {
            val size = parcel.readInt()
            // LinkedHashMap keeps the parcel's entry order; keys are nullable because readString
            // is.
            val map = LinkedHashMap<String?, SearchEngineItemData>(size)
            // Runs size times, e.g. two pairs for size 2, and not at all for 0.
            for (index in 1..size) {
                map[parcel.readString()] = SearchEngineItemData.createFromParcel(parcel)
            }
            @Suppress("UNCHECKED_CAST")
            return SearchEngineModel(map as Map<String, SearchEngineItemData>, parcel.readString()!!)
        }
    }
}
