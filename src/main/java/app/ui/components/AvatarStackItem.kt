package app.ui.components

/**
 * Data for a single avatar in an avatar stack.
 */
data class AvatarStackItem(
    val url: String?,
    val name: String?
)
