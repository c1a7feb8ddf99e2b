/*
 * Holds one image record parsed by Gson from short JSON keys and passed between Android components
 * as a Parcelable. It carries an id, an st value, a format string, an upload date string, and four
 * renditions (full, medium, tiny, icon), each a string with its own height and width. Fields
 * missing from the JSON keep their defaults, zero for integers and null for strings.
 */
package com.belmerix.launcher3.news.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class Images(
    @SerializedName("id")
    @Expose
    var id: Int = 0,

    @SerializedName("st")
    @Expose
    var st: Int = 0,

    @SerializedName("it")
    @Expose
    var format: String? = null,

    @SerializedName("u")
    @Expose
    var full: String? = null,

    @SerializedName("h")
    @Expose
    var fullHeight: Int = 0,

    @SerializedName("w")
    @Expose
    var fullWidth: Int = 0,

    @SerializedName("mu")
    @Expose
    var medium: String? = null,

    @SerializedName("mh")
    @Expose
    var mediumHeight: Int = 0,

    @SerializedName("mw")
    @Expose
    var mediumWidth: Int = 0,

    @SerializedName("tu")
    @Expose
    var tiny: String? = null,

    @SerializedName("th")
    @Expose
    var tinyHeight: Int = 0,

    @SerializedName("tw")
    @Expose
    var tinyWidth: Int = 0,

    @SerializedName("iu")
    @Expose
    var icon: String? = null,

    @SerializedName("ih")
    @Expose
    var iconHeight: Int = 0,

    @SerializedName("iw")
    @Expose
    var iconWidth: Int = 0,

    @SerializedName("ud")
    @Expose
    var uploadDate: String? = null
): Parcelable {
    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor-parameter order. createFromParcel reads them back
     * positionally, so any change to this order or to a field's type must be made in both places,
     * or values shift into the wrong fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeInt(id)
            writeInt(st)
            writeString(format)
            writeString(full)
            writeInt(fullHeight)
            writeInt(fullWidth)
            writeString(medium)
            writeInt(mediumHeight)
            writeInt(mediumWidth)
            writeString(tiny)
            writeInt(tinyHeight)
            writeInt(tinyWidth)
            writeString(icon)
            writeInt(iconHeight)
            writeInt(iconWidth)
            writeString(uploadDate)
        }
    }

    companion object CREATOR: Parcelable.Creator<Images> {
        override fun createFromParcel(parcel: Parcel): Images {
            // Each read fills the next constructor parameter. readString may yield null, which the
            // nullable string fields accept.
            return parcel.run {
                Images(
                    readInt(), readInt(), readString(), readString(), readInt(),
                    readInt(), readString(), readInt(), readInt(), readString(),
                    readInt(), readInt(), readString(), readInt(), readInt(), readString()
                )
            }
        }

        override fun newArray(size: Int): Array<Images?> {
            return arrayOfNulls(size)
        }
    }
}
