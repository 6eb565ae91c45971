package app.ui.media

/** One picture of the image viewer: [previewUrl] shows first, [fullUrl] is the original. */
data class ViewerImage(val previewUrl: String?, val fullUrl: String?)
