package app.partner

/**
 * What the partner page shows, built from PartnerUiState for each composition: the region chip,
 * the day chips, the list and its flags, the privacy hint and the hero's play-intent status.
 * [safety] is the visibility state the page draws its safety row from.
 */
internal data class PartnerPageState(
    val regionLabel: String,
    val chips: List<PartnerDayChip>,
    val day: DayFilter,
    val type: String,
    val isLoading: Boolean,
    val refreshing: Boolean,
    val loadingMore: Boolean,
    val error: String?,
    val cards: List<PartnerCardItem>,
    val hasMore: Boolean,
    val privacyHint: String,
    val hasDmPolicy: Boolean,
    val actions: PartnerPageActions,
    val playIntentActive: Boolean,
    val playIntentSummary: String,
    val playIntentBusy: Boolean,
    val safety: VisibilityState? = null,
)

/** The day filter chips of the partner page, in the order they are shown. */
enum class DayChipKind { All, Today, Tomorrow, Weekend, Pick }

/** One day chip: which filter it stands for, its label and whether it is the current one. */
data class PartnerDayChip(val kind: DayChipKind, val label: String, val selected: Boolean)
