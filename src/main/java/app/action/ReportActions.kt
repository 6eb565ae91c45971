package app.action

/** Callbacks of the report screen, each forwarding to the report view model. */
data class ReportActions(
    val onReasonSelected: (String) -> Unit,
    val onDescriptionChange: (String) -> Unit,
    val onClearImage: () -> Unit,
)
