/*
 * A bitmap LRU cache keyed by string, where each entry weighs its byte count in whole kilobytes.
 */
package app.cache3

import android.graphics.Bitmap
import android.util.LruCache

class BitmapLruCache : LruCache<String, Bitmap> {

    constructor(maxSizeKb: Int) : super(maxSizeKb)

    override fun sizeOf(key: String, bitmap: Bitmap): Int = bitmap.byteCount / 1024
}
