package app.feed2

import android.net.Uri

/**
 * Snapshot of the create-post form. video is null when no video is attached.
 */
data class CreatePostFormState(
    val text: String,
    val images: List<Uri>,
    val video: Uri?,
    val videoThumbnail: q1.h_2?,
    val videoProgress: Float?,
    val visibility: String,
    val location: String?,
    val publishing: Boolean,
)
