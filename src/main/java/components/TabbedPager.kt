package components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.format.Dimens
import app.theme.LocalAppColors
import app.ui.components.AppTabRow

/** The tab header over a pager: one tab per page, then the trailing content. */
object TabbedPager {
    /**
     * The header stands [Dimens.headerHeight] tall and collapses to [Dimens.collapsedHeight] as
     * [headerOffset] (pixels, zero or negative) grows; without an [indicatorState] (a single page)
     * the page's title is shown instead of tabs.
     */
    @Composable
    fun tabbedPager(
        pages: List<*>,
        currentPage: Int,
        onSelect: (Int) -> Unit,
        modifier: Modifier,
        indicatorState: PagerState?,
        headerOffset: () -> Any,
        trailing: @Composable RowScope.() -> Unit,
    ) {
        val offset = with(LocalDensity.current) { (headerOffset() as Number).toFloat().toDp() }
        val top = (Dimens.headerHeight - Dimens.collapsedHeight + offset).coerceAtLeast(0.dp)
        Row(modifier.padding(top = top).height(Dimens.collapsedHeight), verticalAlignment = Alignment.CenterVertically) {
            if (indicatorState != null) {
                AppTabRow(pages.map { it.toString() }, currentPage, onSelect, Modifier.weight(1f))
            } else {
                Text(pages.firstOrNull()?.toString().orEmpty(), Modifier.weight(1f), color = LocalAppColors.current.textPrimary)
            }
            trailing()
        }
    }
}
