/*
 * Immutable snapshot of the create-post form, including the picked media URIs, an optional video
 * thumbnail and progress, and a publishing flag.
 */
package app.feed2

import androidx.compose.ui.graphics.ImageBitmap
import android.net.Uri

data class CreatePostFormState(
    val text: String,
    val images: List<Uri>,
    val video: Uri?,
    val videoThumbnail: ImageBitmap?,
    val videoProgress: Float?,
    val visibility: String,
    val location: String?,
    val publishing: Boolean,
)
