package chat

/** The actions of the blocked-chat banner, in the order its handler routes them. */
enum class BlockedAction {
    Unblock,
    Secondary,
    Refresh,
}
