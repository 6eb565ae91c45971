/*
 * Holds the composer's notice, an optional length cap, and its media and invite permissions.
 */
package app.chat.ui2

data class ChatComposerState(
  val notice: ChatNotice? = null,
  val maxLength: Int? = null,
  val allowMedia: Boolean = true,
  val allowInvite: Boolean = false,
) {
  fun canSendMedia(): Boolean = allowMedia

  fun canInvite(): Boolean = allowInvite
}
