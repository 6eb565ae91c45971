package app.cache

import android.graphics.Bitmap

/**
 * Bitmap held in the cache together with its extras.
 */
data class CacheValue(val bitmap: Bitmap, val extras: Map<String, String>) {
    /**
     * Overrides the data class default only to print the shorter name Value.
     */
    override fun toString(): String = "Value(bitmap=$bitmap, extras=$extras)"
}
