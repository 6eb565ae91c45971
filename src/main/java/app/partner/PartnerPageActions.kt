/*
 * Bundles the partner page's callbacks and hero section into one value, so a screen passes every
 * handler through a single parameter.
 */
package app.partner

data class PartnerPageActions(
    val onRefresh: () -> Unit,
    val onDayChange: (DayFilter) -> Unit,
    val onPickDate: () -> Unit,
    val onOpenTypePicker: () -> Unit,
    val onResetFilters: () -> Unit,
    val onLoadMore: () -> Unit,
    val onPrimary: (String) -> Unit,
    val onViewProfile: (String) -> Unit,
    val onMore: (String) -> Unit,
    val onEditSafety: () -> Unit,
    val hero: HeroSection,
    val onGoMatches: () -> Unit
)
