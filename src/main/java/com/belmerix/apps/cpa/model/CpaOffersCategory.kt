/*
 * Lets an offer category travel in a Parcel, for instance as an Intent extra: writeToParcel writes
 * the five fields and CREATOR rebuilds the object from them.
 */
package com.belmerix.apps.cpa.model

import android.os.Parcel
import android.os.Parcelable

/** A category of app offers; the market groups categories by [parentName] ("Games", "Apps"). */
data class CpaOffersCategory(
    val id: Int,
    val name: String?,
    val parentId: Int,
    val parentName: String?,
    val offersCount: Int
) : Parcelable {

    /**
     * Fields are written in constructor order, and createFromParcel reads them in that same order,
     * so reordering one side makes the other read the wrong values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeInt(parentId)
        dest.writeString(parentName)
        dest.writeInt(offersCount)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CpaOffersCategory> {
        override fun createFromParcel(source: Parcel) =
            CpaOffersCategory(source.readInt(), source.readString(), source.readInt(), source.readString(), source.readInt())

        override fun newArray(size: Int) = arrayOfNulls<CpaOffersCategory>(size)
    }
}
