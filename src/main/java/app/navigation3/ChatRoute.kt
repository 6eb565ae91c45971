package app.navigation3

import android.net.Uri

class ChatRoute(str: String, str2: String) : routes.NavDestination(str, str2) {
    /**
     * All ChatRoute instances are equal and share one hash code. The type alone identifies the
     * destination.
     */
    override fun equals(other: Any?): Boolean = this === other || other is ChatRoute

    override fun hashCode(): Int = -145766863

    override fun toString(): String = "Chat"

    fun buildChatUri(
        chatId: String?,
        title: String?,
        targetId: String?,
        matchId: String? = null,
        matchDocId: String? = null,
        circleId: String? = null,
        draft: String? = null,
        source: String? = null,
        greeting: String? = null,
    ): String {
        // Null becomes an empty string, so every parameter always appears, for example
        // "chat?chatId=&title=…". Encoding stops & or = inside a value from splitting parameters.
        return "chat?chatId=" + Uri.encode(chatId ?: "") + "&title=" + Uri.encode(title ?: "") +
            "&targetId=" + Uri.encode(targetId ?: "") + "&matchId=" + Uri.encode(matchId ?: "") +
            "&matchDocId=" + Uri.encode(matchDocId ?: "") + "&circleId=" + Uri.encode(circleId ?: "") +
            "&draft=" + Uri.encode(draft ?: "") + "&source=" + Uri.encode(source ?: "") +
            "&greeting=" + Uri.encode(greeting ?: "")
    }

    companion object {
        /**
         * The pattern lists every argument. buildChatUri writes the same names in the same order, so
         * the two must change together.
         */
        @JvmField
        val CHAT = ChatRoute("chat?chatId={chatId}&title={title}&targetId={targetId}&matchId={matchId}&matchDocId={matchDocId}&circleId={circleId}&draft={draft}&source={source}&greeting={greeting}", "\u804a\u5929")

        fun buildChatUri(
            chatId: String?,
            title: String?,
            targetId: String?,
            matchId: String? = null,
            matchDocId: String? = null,
            circleId: String? = null,
            draft: String? = null,
            source: String? = null,
            greeting: String? = null,
        ): String = CHAT.buildChatUri(chatId, title, targetId, matchId, matchDocId, circleId, draft, source, greeting)
    }
}
