/*
 * Renders one of two ThemePicker pieces, chosen by the public constructor that built it: the order
 * (size, modifier) selects PaddedArtwork, and the order (modifier, size) selects Card.
 */
package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class SectionPairRenderer private constructor(
    private val variant: Int,
    private val owner: ThemePicker,
    private val modifier: Modifier,
    private val size: Float
) {
    constructor(owner: ThemePicker, size: Float, modifier: Modifier) : this(0, owner, modifier, size)
    constructor(owner: ThemePicker, modifier: Modifier, size: Float) : this(1, owner, modifier, size)

    @Composable
    operator fun invoke() = when (variant) {
        0 -> owner.PaddedArtwork(size, modifier)
        else -> owner.Card(modifier, size)
    }
}
