/*
 * Adapts picker results to a single callback, mapping each entry to a media item and dropping the
 * entries that cannot be mapped.
 */
package drawing.node

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import media.LocalMediaMapper

// Mode 1 delivers the whole selection; other modes deliver only the first item
class ResultListener(
    val mode: Int = 0
) : OnResultCallbackListener<LocalMedia> {

    internal var callback: ((Any?) -> Unit)? = null

    constructor(mode: Int, callback: (Any?) -> Unit) : this(mode) {
        this.callback = callback
    }

    /**
     * In single mode, if no entry maps, the callback receives null, the same value a cancel sends.
     */
    override fun onResult(result: ArrayList<LocalMedia>) = when (mode) {
        1 -> callback!!.invoke(
            result.mapNotNull(LocalMediaMapper::toMediaItem)
        )
        else -> callback!!.invoke(
            result.mapNotNull(LocalMediaMapper::toMediaItem).firstOrNull()
        )
    }

    /**
     * Cancel sends the same shapes as onResult: an empty list for mode 1 and null otherwise.
     */
    override fun onCancel() = when (mode) {
        1 -> callback!!.invoke(emptyList<Any>())
        else -> callback!!.invoke(null)
    }
}
