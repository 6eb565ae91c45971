/*
 * A Parcelable cache key made of a string and a map of string extras, written to a parcel field by
 * field and rebuilt through CacheKeyCreator.
 */
package app.cache

import android.os.Parcel
import android.os.Parcelable
import app.parcel.CacheKeyCreator

data class CacheKey(
    val key: String,
    val extras: Map<String, String>
) : Parcelable {
    constructor(key: String) : this(key, emptyMap())

    override fun describeContents(): Int = 0

    /**
     * Order is key, extras count, then each pair with key before value; reading must follow this
     * same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeInt(extras.size)
        for ((k, v) in extras) {
            dest.writeString(k)
            dest.writeString(v)
        }
    }

    override fun toString(): String = "Key(key=$key, extras=$extras)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CacheKey> = CacheKeyCreator(13)
    }
}
