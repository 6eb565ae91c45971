package drawing.node

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/** The values a DrawBuilder reads before any DrawNode has registered itself. */
class DetailFilter private constructor() : RepositoryCallback {
    override fun density(): Density = Density(1f, 1f)

    override fun size(): Size = Size.Unspecified

    override val layoutDirection: LayoutDirection = LayoutDirection.Ltr

    companion object {
        @JvmField val instance = DetailFilter()
    }
}
