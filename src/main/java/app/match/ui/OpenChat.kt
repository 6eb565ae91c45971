package app.match.ui

/** Opens the match group chat. */
data class OpenChat(val chatId: String, val title: String?, val matchDocId: String) : MatchEvent
