/*
 * Provides four fixed composable pieces of the profile screen as shared singletons, each drawing
 * one thing chosen by its private mode: a loading card shape, three skeleton boxes, a posts
 * section title, or a box holding a divider.
 */
package app.profile.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.format.ButtonShapes
import app.theme.AppSpacing
import app.ui.components.ComposeHelpers
import app.ui.components.Divider
import app.ui.components.SectionTitle

/**
 * The private constructor means only the four companion instances exist, so mode always stays
 * within 0 to 3.
 */
internal class ProfileComposables private constructor(private val mode: Int) {
    @Composable
    operator fun invoke() {
        when (mode) {
            0 -> ComposeHelpers.ShapedContainer(
                modifier = Modifier
                    .padding(horizontal = AppSpacing.h)
                    .fillMaxWidth()
                    .height(LoadingCardHeight),
                shape = ButtonShapes.Card
            )
            // Emits three skeleton boxes straight into the caller's layout, with no wrapping
            // container of its own.
            1 -> repeat(3) { ComposeHelpers.SkeletonBox() }
            2 -> SectionTitle(title = "动态")
            else -> Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(AppSpacing.c),
                contentAlignment = j1.b_2.f
            ) { Divider() }
        }
    }

    companion object {
        val LoadingItem = ProfileComposables(0)
        val CardsItem = ProfileComposables(1)
        val PostsTitleItem = ProfileComposables(2)
        val PostsListItem = ProfileComposables(3)
    }
}
