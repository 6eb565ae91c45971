package drawing.node

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/** What a DrawBuilder reads from the node it draws for: density, size and layout direction. */
interface RepositoryCallback {
    fun density(): Density

    fun size(): Size

    val layoutDirection: LayoutDirection
}
