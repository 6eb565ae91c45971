/*
 * Holds the create-post screen's loading, success, error and upload-progress state.
 */
package app.feed2

data class CreatePostUiState(
    val isLoading: Boolean = false,
    val success: Boolean = false,
    val errorMessage: String? = null,
    val videoUploadProgress: Float? = null,
)
