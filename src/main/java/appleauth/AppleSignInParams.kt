/*
 * Carries an authentication URI, a redirect URI and a state string through a Parcel. writeToParcel
 * and createFromParcel must use the same field order, because a Parcel is read back in the order
 * it was written.
 */
package appleauth

import android.os.Parcel
import android.os.Parcelable

class AppleSignInParams(val authenticationUri: String, val redirectUri: String, val state: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(authenticationUri)
        dest.writeString(redirectUri)
        dest.writeString(state)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AppleSignInParams> {
            override fun createFromParcel(source: Parcel) =
                AppleSignInParams(source.readString()!!, source.readString()!!, source.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<AppleSignInParams>(size)
        }
    }
}
