package listui

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.feed2.FeedImageSource
import app.feed2.FeedMediaSource
import app.feed2.FeedVideoSource
import app.ui.gallery.ImageViewer
import app.ui.media.ViewerImage
import download.MediaSaver

/** The thread's lazy list. */
@Composable
fun MessageList(modifier: Modifier, state: LazyListState, contentPadding: PaddingValues, content: LazyListScope.() -> Unit) {
    LazyColumn(modifier, state, contentPadding, content = content)
}

/**
 * The chat's media from [index] on: images at their preview size, videos by their cover (or
 * preview). [saver] keeps the saver the viewer's save action uses.
 */
@Composable
fun MediaViewer(items: List<FeedMediaSource>, index: Int, onDismiss: () -> Unit, showIndicator: Boolean, saver: MediaSaver) {
    val images = items.map { item ->
        when (item) {
            is FeedImageSource -> ViewerImage(item.url, item.originalUrl ?: item.url)
            is FeedVideoSource -> ViewerImage(item.coverUrl ?: item.previewUrl, item.originalUrl)
            else -> ViewerImage(null, null)
        }
    }
    ImageViewer(images, index.coerceIn(0, (images.size - 1).coerceAtLeast(0)), onDismiss, showIndicator)
}
