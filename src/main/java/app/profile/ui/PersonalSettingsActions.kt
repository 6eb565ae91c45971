package app.profile.ui

/**
 * onSave receives the whole form along with success and error callbacks.
 */
internal data class PersonalSettingsActions(
    val onBack: () -> Unit,
    val onPickAvatar: () -> Unit,
    val onNicknameChange: (String) -> Unit,
    val onPickGender: () -> Unit,
    val onPickHand: () -> Unit,
    val onPickLevel: () -> Unit,
    val onPickCity: () -> Unit,
    val onSave: (PersonalSettingsForm, onSuccess: () -> Unit, onError: (String) -> Unit) -> Unit,
)
