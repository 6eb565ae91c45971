package app.chat.ui2

/** The kind of a chat thread (chatType): a circle's group, a match's group or a direct chat. */
enum class ChatRowKind {
    CircleGroup,
    MatchGroup,
    Direct,
}
