/*
 * Supplies reusable composable content blocks for a rating-reference section. SCREEN_ITEM is
 * written as one lazy-list item: it stacks a section header over a full-width card whose body is
 * ratingCardContent. RATING_LIST draws each entry of ratingLevels in order with dividers between
 * them. TM_CARD centres one line of contact text using the theme's secondary text colour.
 */
package app.feedback2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import app.components.SectionHeader
import app.components.TmCard
import app.components.TmDivider
import app.theme.AppSpacing
import app.theme.LocalTmColors
import app.theme.LocalTmTypography
import com.cyrovia.app.data.repository.RatingLevelRow

object TennisSectionRenderer {

    // Contact address shown inside a card
    val TM_CARD: @Composable ColumnScope.() -> Unit = {
        Text(
            text = "support@app.example",
            modifier = Modifier.fillMaxWidth().align(Alignment.CenterHorizontally),
            color = LocalTmColors.current.textSecondary,
            textAlign = TextAlign.Center,
            style = LocalTmTypography.current.body,
        )
    }

    // Rating levels, separated by dividers
    val RATING_LIST: @Composable ColumnScope.() -> Unit = {
        ratingLevels.forEachIndexed { index, level ->
            if (index > 0) {
                // A divider is drawn only before entries after the first, so n levels give n - 1
                // dividers: for 3 levels, 2 dividers and none at the top or bottom.
                TmDivider()
            }
            RatingLevelRow(level)
        }
    }

    /**
     * Header and card sit in a Column spaced by AppSpacing.medium.
     */
    val SCREEN_ITEM: @Composable LazyItemScope.() -> Unit = {
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.medium)) {
            SectionHeader("等级参考", subtitle = "NTRP 1.0\u20137.0")
            TmCard(Modifier.fillMaxWidth(), content = ratingCardContent)
        }
    }
}
