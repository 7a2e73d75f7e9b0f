/*
 * Holds a record that Moshi maps from the JSON keys named in its annotations, and lets it travel
 * through an Android Parcel. writeToParcel writes the five fields in declaration order, writing
 * each nullable Int as a presence flag followed by its value. The Parcel constructor reads them
 * back in exactly that order, so the two must always change together.
 */
package com.jalvetec.spot_util.utils.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

class TipoPontoExtra(
    @Json(name = "codTipoPontoExtra") var codTipoPontoExtra: Int? = null,
    @Json(name = "desTipoPontoExtra") var desTipoPontoExtra: String? = null,
    @Json(name = "qtdFotoMin") var qtdFotoMin: Int? = null,
    @Json(name = "qtdFotoMax") var qtdFotoMax: Int? = null,
    @Json(name = "flFrentes") var flFrentes: Int? = null

) : Parcelable {

    /**
     * Each nullable Int is read as a flag, and the value is read only when the flag is nonzero:
     * the ints 1,3 give 3, while a single 0 gives null and consumes nothing more.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes 1 and then the value, or only 0 when the field is null, mirroring the flag check
        // in the constructor.
        codTipoPontoExtra?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        // writeString can carry null itself, so the String field needs no separate presence flag.
        parcel.writeString(desTipoPontoExtra)
        qtdFotoMin?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        qtdFotoMax?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        flFrentes?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
    }

    /**
     * 0 means the contents hold no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The name CREATOR is what Android's Parcelable machinery looks up to rebuild instances from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<TipoPontoExtra> {
        override fun createFromParcel(parcel: Parcel): TipoPontoExtra {
            return TipoPontoExtra(parcel)
        }

        override fun newArray(size: Int): Array<TipoPontoExtra?> {
            return arrayOfNulls(size)
        }
    }
}
