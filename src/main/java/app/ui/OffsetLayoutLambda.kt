/*
 * Places the placeable at x 0 and y equal to minus offset, so an offset of 12 puts it 12 pixels
 * above the scope's origin. Every kind, including values other than 0 to 2, takes the same path.
 */
package app.ui

import androidx.compose.ui.layout.Placeable

class OffsetLayoutLambda(
    private val offset: Int,
    private val kind: Int,
    private val placeable: Placeable
) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(scope: Placeable.PlacementScope): Unit {
        when (kind) {
            0 -> {
                val i = -offset
                with(scope) { placeable.placeRelative(0, i) }
            }
            1 -> {
                val i = -offset
                with(scope) { placeable.placeRelative(0, i) }
            }
            2 -> {
                val i = -offset
                with(scope) { placeable.placeRelative(0, i) }
            }
            else -> {
                val i = -offset
                with(scope) { placeable.placeRelative(0, i) }
            }
        }
    }
}
