package app.circles.ui

/** The create-circle form's callbacks. */
data class CreateCircleActions(
    val onBack: () -> Unit,
    val onNameChange: (String) -> Unit,
    val onDescriptionChange: (String) -> Unit,
    val onPublicChange: (Boolean) -> Unit,
    val onPickAvatar: () -> Unit,
    val onSubmit: () -> Unit,
)
