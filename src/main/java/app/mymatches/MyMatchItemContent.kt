/*
 * Lazy-list item content that shows a centered progress spinner across the full width of the row,
 * serving as a loading row.
 */
package app.mymatches

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** 列表中的加载指示项。 */
val MyMatchItemContent: @Composable LazyItemScope.() -> Unit = {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // It takes no progress argument, so it spins indefinitely.
        CircularProgressIndicator()
    }
}
