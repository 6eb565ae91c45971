/*
 * Shows a list of pictures full screen in a dialog, one per pager page, starting on the page at
 * initialIndex. Each page loads its picture's preview address when there is one and the full
 * address otherwise. A tap on the picture or any dismiss request closes the viewer through
 * onDismiss, and an optional counter tracks the current page.
 */
package app.ui.gallery

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.ui.components.NetworkImage
import app.ui.media.ViewerImage

/** Full-screen pictures, swiped page by page from [initialIndex]; a tap closes it. */
@Composable
fun ImageViewer(images: List<ViewerImage>, initialIndex: Int, onDismiss: () -> Unit, showIndicator: Boolean) {
    // Turning off the platform default width lets the dialog's content fill the whole screen
    // instead of sitting in a centred window.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        val pagerState = rememberPagerState(initialPage = initialIndex, pageCount = { images.size })
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                val image = images[page]
                NetworkImage(image.previewUrl ?: image.fullUrl, null, Modifier.fillMaxSize().clickable(onClick = onDismiss), crop = false)
            }
            if (showIndicator) {
                // Pages count from zero, so the counter adds one: the third of five pictures reads
                // 3/5.
                Text("${pagerState.currentPage + 1}/${images.size}", Modifier.align(Alignment.BottomCenter).padding(24.dp), color = Color.White)
            }
        }
    }
}
