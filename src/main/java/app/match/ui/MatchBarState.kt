package app.match.ui

/**
 * Both buttons default to null, so a bar built from only a title and subtitle shows no buttons.
 */
internal data class MatchBarState(
    val title: String,
    /** Optional secondary line for the bar; null for a single-line bar. */
    val subtitle: String?,
    /** Visual emphasis for [subtitle]. */
    val subtitleTone: SubtitleTone = SubtitleTone.Normal,
    /** Optional primary button. */
    val primary: MatchBarButton? = null,
    /** Optional secondary button. */
    val secondary: MatchBarButton? = null,
)
