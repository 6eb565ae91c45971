package app.feed2

import com.cyrovia.app.data.model.MediaDto

/** A post's picture or video as the preview holds it (ImagePreviewState): the post's own media entry. */
typealias MediaItem = MediaDto
