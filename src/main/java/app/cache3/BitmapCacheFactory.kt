/*
 * Builds a bitmap cache sized to one eighth of the heap, in kilobytes.
 */
package app.cache3

object BitmapCacheFactory : Function0<BitmapLruCache> {

    override fun invoke(): BitmapLruCache {
        val maxKb = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        return BitmapLruCache(maxKb / 8)
    }
}
