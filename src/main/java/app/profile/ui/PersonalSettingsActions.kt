package app.profile.ui

/**
 * onSave saves the form that the screen holds.
 */
data class PersonalSettingsActions(
    val onBack: () -> Unit,
    val onAvatarClick: () -> Unit,
    val onNicknameChange: (String) -> Unit,
    val onGenderClick: () -> Unit,
    val onHandClick: () -> Unit,
    val onLevelClick: () -> Unit,
    val onCityClick: () -> Unit,
    val onSave: () -> Unit,
)
