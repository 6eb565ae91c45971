/*
 * One quick filter chip's display state; enabled defaults to true.
 */
package app.home.ui

import androidx.compose.runtime.Immutable

@Immutable
data class HomeQuickFilterChip(
    val filter: QuickFilter,
    val selected: Boolean,
    val enabled: Boolean = true,
)
