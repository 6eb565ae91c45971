/*
 * Binds one item to a callback, giving a no-argument click handler.
 */
package app.chat.ui2

class MessagesClickAction(
    private val action: (MessagesItem) -> Unit,
    private val item: MessagesItem
) : () -> Unit {
    override fun invoke() = action(item)
}
