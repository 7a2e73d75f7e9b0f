/*
 * Pairs a name with a package string that Moshi maps from the JSON keys nomeApp and packge, and
 * implements Parcelable by hand.
 */
package com.jalvetec.spot_util.utils.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

class BlackListAppNew (@Json(name = "nomeApp")
var    nome: String? = null,
@Json(name = "packge")
var    packages: String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the read order in createFromParcel, nome then packages, because a
     * parcel is read by position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(nome)
        dest.writeString(packages)
    }

    companion object CREATOR : Parcelable.Creator<BlackListAppNew> {
        /**
         * Null strings survive the round trip because readString returns null where null was
         * written.
         */
        override fun createFromParcel(source: Parcel): BlackListAppNew {
            return BlackListAppNew(
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<BlackListAppNew?> {
            return arrayOfNulls(size)
        }
    }
}
