package navigation

/** The chat screen's way back: invoking it, or [navigateBack], leaves the chat. */
class ChatNavigator(private val back: () -> Unit) : () -> Unit {
    fun navigateBack() = back()

    override fun invoke() = back()
}
