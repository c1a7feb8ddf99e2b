/*
 * A Parcelable with no fields: it writes nothing, and reading it back gives a new empty instance.
 */
package app.horoscope

import android.os.Parcel
import android.os.Parcelable

/** An action waiting for a rewarded video to finish, kept across recreation of its screen. */
class PendingAction() : Parcelable {
    override fun describeContents() = 0
    /**
     * Nothing is written, so createFromParcel reads nothing back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = Unit

    companion object CREATOR : Parcelable.Creator<PendingAction> {
        override fun createFromParcel(source: Parcel) = PendingAction()
        override fun newArray(size: Int) = arrayOfNulls<PendingAction>(size)
    }
}
