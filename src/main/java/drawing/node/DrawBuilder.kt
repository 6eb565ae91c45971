/*
 * Density receiver for draw setup. Its density values come from current, and setDrawBlock records
 * the listener it builds as pending.
 */
package drawing.node

import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.Density

class DrawBuilder : Density {
    internal var current: RepositoryCallback = DetailFilter.instance
    internal var pending: ResultListener? = null

    override val fontScale: Float
        get() = current.density().fontScale

    override val density: Float
        get() = current.density().density

    /**
     * The block's receiver type is erased, so it must later be invoked with a ContentDrawScope.
     */
    @Suppress("UNCHECKED_CAST")
    fun setDrawBlock(block: ContentDrawScope.() -> Unit): ResultListener {
        return ResultListener().apply {
            callback = block as (Any?) -> Unit
            pending = this
        }
    }
}
