/*
 * Tag shown on a match card; TagRow displays only its text.
 */
package app.ui.components

data class MatchCardTag(
    val text: String,
    val tone: BadgeTone,
)
