/*
 * Pairs a confirmation message with typed content whose media fields may be null.
 */
package app.chat.ui2

data class ChatConfirmPrompt(
  val message: String,
  val contentType: String,
  val text: String,
  val mediaId: String?,
  val mediaPreviewUri: String?,
  val mediaUrl: String?,
)
