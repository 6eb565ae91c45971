package app.navigation3

import androidx.navigation.NavController

/** Opens a chat thread on [navController] through the chat route's URI. */
class ChatRouteBuilder(private val navController: NavController) {
    fun openChat(chatId: String, name: String, peerId: String?, matchId: String?, matchDocId: String?, circleId: String?) {
        navController.navigate(ChatRoute.buildChatUri(chatId, name, peerId, matchId, matchDocId, circleId))
    }
}
