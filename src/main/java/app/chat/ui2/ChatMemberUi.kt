/*
 * Holds one chat member's display fields, with a flag marking the creator.
 */
package app.chat.ui2

data class ChatMemberUi(
    val userId: String?,
    val nickname: String?,
    val avatarUrl: String?,
    val status: String?,
    val isCreator: Boolean
)
