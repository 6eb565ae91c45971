/*
 * Reports a square Size from the context's display metrics, read again on each call; providers
 * with equal contexts are equal.
 */
package app.size

import android.content.Context
import android.util.DisplayMetrics

class ScreenSizeProvider(val context: Context) : SizeProvider {
    override suspend fun size(): Size {
        val displayMetrics: DisplayMetrics = context.getResources().getDisplayMetrics()
        // A 1080 by 2400 display gives 2400 for both sides, so rotation does not change the
        // result.
        val maxSize: Int = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels)
        val pixelDimension: PixelDimension = PixelDimension(maxSize)
        return Size(pixelDimension, pixelDimension)
    }

    override fun equals(other: Any?): Boolean {
        if (other is ScreenSizeProvider) {
            return context == other.context
        }
        return false
    }

    override fun hashCode(): Int {
        return context.hashCode()
    }
}
