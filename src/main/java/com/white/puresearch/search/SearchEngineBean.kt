/*
 * Parcelable wrapper of a code, a message and a SearchEngineModel, written and read by hand in one
 * fixed field order.
 */
package com.white.puresearch.search

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SearchEngineBean(val code: Int = 0, val msg: String = "", val data: SearchEngineModel) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
        parcel.writeString(msg)
        // The model writes straight into this parcel, so createFromParcel must read it right after
        // msg.
        data.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchEngineBean> {
        override fun newArray(size: Int): Array<SearchEngineBean?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): SearchEngineBean {
            return SearchEngineBean(
                parcel.readInt(),
                parcel.readString()!!,
                SearchEngineModel.createFromParcel(parcel)
            )
        }
    }
}
