package app.match.ui

/**
 * Bar entry that carries a [GuideAction].
 */
data class GuideHolder(val guide: GuideAction) : MatchBarEntry {
    /**
     * Prints as "Guide(...)", not under the class name.
     */
    override fun toString(): String = "Guide(guide=$guide)"
}
