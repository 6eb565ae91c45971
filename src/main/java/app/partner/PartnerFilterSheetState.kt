package app.partner

/** The partner filters as the filter bar and its sheet show them: the sheet's visibility, the match type and the day chips. */
data class FilterItem(
    val showFilterSheet: Boolean,
    val matchType: String,
    val chips: List<PartnerDayChip>,
)

/**
 * The filter bar's and sheet's callbacks; [bindPhase] changes whenever the filters are applied
 * again, which brings the sheet's list back to the top.
 */
data class CoachCertificationState(
    val onDismiss: () -> Unit,
    val onMatchTypeClick: () -> Unit,
    val onChipClick: (PartnerDayChip) -> Unit,
    val bindPhase: Any?,
)
