package app.ui.compose2

internal data class ToastMessage(
    val message: String
) : SimpleCallContinuation {
    /**
     * Overrides the data-class default so the output reads "Toast(message=...)".
     */
    override fun toString(): String = "Toast(message=$message)"
}
