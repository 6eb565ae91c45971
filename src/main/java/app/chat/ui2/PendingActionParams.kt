package app.chat.ui2

/** The action a chat notice or greeting banner offers: unblock the peer, verify the account, or retry. */
enum class PendingActionParams {
    Unblock,
    Verify,
    Retry,
}
