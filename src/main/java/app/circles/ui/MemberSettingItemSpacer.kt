/*
 * Renders a list separator inset by the page's horizontal spacing as lazy-list item content,
 * ignoring its Int argument, so every row gets the same separator.
 */
package app.circles.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppSpacing
import app.ui.components.ListSeparator

val MemberSettingItemSpacer: @Composable LazyItemScope.(Int) -> Unit = { _ ->
    ListSeparator.Content(modifier = Modifier.padding(horizontal = AppSpacing.pageHorizontal))
}
