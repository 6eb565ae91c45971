package app.chat.ui2

/**
 * Runs one ChatActions callback; unknown kinds retry the message.
 */
class ChatActionLambda(val actions: ChatActions, val message: UiMessage, val kind: Int) :
    () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> actions.onBack()
            1 -> actions.onRetryLoad()
            2 -> actions.onOpenMembers()
            else -> actions.onRetryMessage(message)
        }
    }
}
