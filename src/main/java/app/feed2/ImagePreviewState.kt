/*
 * Pairs a list of images with the index the preview opens at.
 */
package app.feed2

internal data class ImagePreviewState(
    val images: List<MediaItem>,
    val startIndex: Int
)
