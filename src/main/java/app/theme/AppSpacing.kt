package app.theme

import androidx.compose.ui.unit.dp

/**
 * The app's spacing scale: 2, 4, 8, 12, 16, 24 and 32 dp. Each step is read under several names;
 * the role names (screen edges, rows, cards, sections) sit on the step they use.
 */
object AppSpacing {
    // Hairline gaps.
    val xxs = 2.dp
    val tight = 2.dp
    val minGap = 2.dp
    // Between a label and its text.
    val xs = 4.dp
    val xSmall = 4.dp
    val extraSmall = 4.dp
    @get:JvmName("getExtraSmallStep")
    val ExtraSmall = 4.dp
    val tiny = 4.dp
    val lineSpacing = 4.dp
    val textGap = 4.dp
    val textSpacing = 4.dp
    val labelGap = 4.dp
    val titleGap = 4.dp
    // Between items in a row or list.
    val s = 8.dp
    val sm = 8.dp
    @get:JvmName("getSMStep")
    val SM = 8.dp
    val small = 8.dp
    @get:JvmName("getSmallStep")
    val Small = 8.dp
    val gap = 8.dp
    val itemGap = 8.dp
    val itemSpacing = 8.dp
    val listGap = 8.dp
    val rowGap = 8.dp
    val rowSpacing = 8.dp
    val chipSpacing = 8.dp
    val tagSpacing = 8.dp
    val iconGap = 8.dp
    val skeletonGap = 8.dp
    val actionGap = 8.dp
    val c = 8.dp
    // Inside rows and cards, between blocks.
    val m = 12.dp
    val md = 12.dp
    val medium = 12.dp
    @get:JvmName("getMediumStep")
    val Medium = 12.dp
    val contentGap = 12.dp
    val cardGap = 12.dp
    val cardSpacing = 12.dp
    val rowVertical = 12.dp
    val cardVertical = 12.dp
    val contentVertical = 12.dp
    val screenVertical = 12.dp
    val item = 12.dp
    val itemPadding = 12.dp
    val rowTopPadding = 12.dp
    val contentTop = 12.dp
    val bottomGap = 12.dp
    // Screen edges and card padding.
    val lg = 16.dp
    val large = 16.dp
    @get:JvmName("getLargeStep")
    val Large = 16.dp
    val h = 16.dp
    val horizontal = 16.dp
    val horizontalPadding = 16.dp
    val screenHorizontal = 16.dp
    val screenPadding = 16.dp
    val screen = 16.dp
    val screenEdge = 16.dp
    val page = 16.dp
    val pagePadding = 16.dp
    val pageHorizontal = 16.dp
    val edgePadding = 16.dp
    val gutter = 16.dp
    val contentHorizontal = 16.dp
    val contentHorizontalPadding = 16.dp
    val contentPadding = 16.dp
    val cardPadding = 16.dp
    val cardHorizontal = 16.dp
    val rowHorizontal = 16.dp
    val indent = 16.dp
    val titleStartPadding = 16.dp
    val indicatorBottomPadding = 16.dp
    // Between sections.
    val xl = 24.dp
    val xLarge = 24.dp
    val extraLarge = 24.dp
    @get:JvmName("getExtraLargeStep")
    val ExtraLarge = 24.dp
    val section = 24.dp
    val sectionGap = 24.dp
    val sectionSpacing = 24.dp
    val sectionTop = 24.dp
    val sectionOffset = 24.dp
    val bottom = 24.dp
    val bottomPadding = 24.dp
    // Large breaks.
    val xxl = 32.dp
    @get:JvmName("getHugeStep")
    val Huge = 32.dp
    // A bar's height.
    val barHeight = 56.dp
}

/** The spacing scale under the name that most screens import. */
typealias Spacing = AppSpacing
