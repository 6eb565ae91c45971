/*
 * State for sharing a post: generation progress, share link and preview fields, an error message,
 * a success flag, and an app-installed flag that has no default, so callers must pass it.
 */
package app.feed2

data class PostShareUiState(
   val isGenerating: Boolean = false,
   val shareUrl: String? = null,
   val coverUrl: String? = null,
   val title: String? = null,
   val description: String? = null,
   val errorMessage: String? = null,
   val shareSuccess: Boolean = false,
   val isWeChatInstalled: Boolean
)
