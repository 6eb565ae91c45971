/*
 * Describes one chat list row: title, avatar, preview, time, unread count, and mute and delete
 * flags.
 */
package app.chat.ui2

data class ChatRowModel(
  val chatId: String,
  val kind: ChatRowKind,
  val title: String,
  val avatarUrl: String?,
  val groupTag: String?,
  val greeting: ChatGreeting?,
  val preview: String,
  val time: String,
  val unreadCount: Int,
  val muted: Boolean,
  val canDelete: Boolean,
  val deleting: Boolean,
)
