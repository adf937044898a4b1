// Stand-in for Google Play services' Place (com.google.android.gms.location.places.Place), from the
// Places library that is not served here. Only what the app reads: address and latLng. It is
// Parcelable so that a place picker can return it in its result Intent (see PlacePicker).
package com.google.android.gms.location.places

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.android.gms.maps.model.LatLng

class Place(
    val address: CharSequence?,
    val latLng: LatLng
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        TextUtils.writeToParcel(address, dest, flags)
        dest.writeDouble(latLng.latitude)
        dest.writeDouble(latLng.longitude)
    }

    override fun toString() = "Place(address=$address, latLng=$latLng)"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Place> {
            override fun createFromParcel(source: Parcel): Place {
                val address = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source)
                return Place(address, LatLng(source.readDouble(), source.readDouble()))
            }

            override fun newArray(size: Int): Array<Place?> = arrayOfNulls(size)
        }
    }
}
