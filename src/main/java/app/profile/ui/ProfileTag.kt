/*
 * Describes one profile tag by its text, its badge tone and a verified flag.
 */
package app.profile.ui

import app.ui.components.BadgeTone

data class ProfileTag(
    val text: String,
    val tone: BadgeTone,
    val verified: Boolean
)
