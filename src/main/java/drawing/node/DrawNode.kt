/*
 * Modifier node that builds its draw block lazily and caches it. On the first draw after an
 * invalidation, it runs onDraw against the shared builder while observing state reads, then
 * replays the stored block on each later draw. A change in the measure result or in observed reads
 * clears the cache and requests a redraw.
 */
package drawing.node

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.ObserverModifierNode
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.node.observeReads
import androidx.compose.ui.node.requireDensity
import androidx.compose.ui.node.requireLayoutCoordinates
import androidx.compose.ui.node.requireLayoutDirection
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.toSize

class DrawNode(
    private val holder: DrawBuilder,
    private var onDraw: DrawBuilder.() -> ResultListener
) : Modifier.Node(), ObserverModifierNode, RepositoryCallback, DrawModifierNode {

    private var drawn = false

    /**
     * Registering as current makes the builder read its density from this node.
     */
    init {
        holder.current = this
    }

    fun onBeforeDraw() = Unit

    /**
     * Clearing pending as well as drawn forces a rebuild instead of replaying a stale block.
     */
    fun invalidateDrawCache() {
        drawn = false
        holder.pending = null
        invalidateDraw()
    }

    override fun onMeasureResultChanged() = invalidateDrawCache()

    override fun onObservedReadsChanged() = invalidateDrawCache()

    override fun density(): Density = requireDensity()

    override fun size(): Size = requireLayoutCoordinates().size.toSize()

    override val layoutDirection: LayoutDirection
        get() = requireLayoutDirection()

    override fun ContentDrawScope.draw() {
        if (!drawn) {
            holder.pending = null
            this@DrawNode.observeReads {
                onDraw(holder)
            }
            // onDraw must call setDrawBlock, because otherwise pending stays null here.
            check(holder.pending != null) { "DrawResult not defined, did you forget to call onDraw?" }
            drawn = true
        }
        holder.pending!!.callback!!.invoke(this)
    }
}
