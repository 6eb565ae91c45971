/*
 * Defines lazy-list item content lambdas. The empty and header items both render
 * PartnerListPlaceholder, and the nav-bar item renders a section header. The footer draws a
 * divider.
 */
package app.partner

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppSpacing
import app.ui.components.TmDivider
import app.ui.components.TmSection

val EmptyItem: @Composable LazyItemScope.() -> Unit = {
    PartnerListPlaceholder()
}

/**
 * partnerSectionHeaderContent is passed through unchanged, so this header shows whatever content
 * that value supplies.
 */
val NavBarItem: @Composable LazyItemScope.() -> Unit = {
    TmSection.Header(partnerSectionHeaderContent)
}

val HeaderItem: @Composable LazyItemScope.() -> Unit = {
    PartnerListPlaceholder()
}

// Full-width divider, spaced away from the item above it
val FooterItem: @Composable LazyItemScope.() -> Unit = {
    Box(modifier = Modifier.fillMaxWidth().padding(top = AppSpacing.lg)) {
        TmDivider()
    }
}
