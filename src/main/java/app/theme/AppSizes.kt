package app.theme

import androidx.compose.ui.unit.dp

/** Fixed sizes of controls, avatars, images and bars. */
object AppSizes {
    val touchTarget = 48.dp
    val controlMinSize = 48.dp
    val rowHeight = 56.dp
    val rowMinHeight = 56.dp
    val listItem = 56.dp
    val itemHeight = 56.dp
    val wheelItemHeight = 44.dp
    val tabBarHeight = 56.dp
    val bottomBarHeight = 64.dp
    val barHeight = 56.dp
    val topBar = 56.dp
    val avatar = 40.dp
    val avatarSize = 40.dp
    val avatarSmall = 32.dp
    val skeletonAvatar = 40.dp
    val avatarLarge = 64.dp
    val heroAvatar = 80.dp
    val iconSize = 24.dp
    val iconLg = 32.dp
    val heroIcon = 48.dp
    val heroBadge = 24.dp
    val iconContainer = 40.dp
    val playButton = 48.dp
    val skipButtonSize = 32.dp
    val progressRing = 48.dp
    val imageThumb = 72.dp
    val thumbnail = 72.dp
    val thumbnailSize = 72.dp
    val coverSize = 120.dp
    val imageTile = 96.dp
    val photoStripHeight = 96.dp
    val plusWidth = 72.dp
    val plusHeight = 72.dp
    val labelWidth = 72.dp
    val statMinWidth = 64.dp
    val chipWidth = 72.dp
    val barWidth = 4.dp
    val blockHeight = 120.dp
    val skeletonHeight = 16.dp
    val buttonHeightSmall = 36.dp
    val buttonHeightLarge = 52.dp
    val sheetHandleWidth = 36.dp
    val sheetHandleHeight = 4.dp
    val indicatorDotWidth = 16.dp
    val indicatorDotHeight = 6.dp
    @get:JvmName("getSmallStep")
    val Small = 32.dp
    @get:JvmName("getLargeStep")
    val Large = 64.dp
    @get:JvmName("getExtraLargeStep")
    val ExtraLarge = 80.dp
    @get:JvmName("getHugeStep")
    val Huge = 120.dp
}

/** The sizes under the name that other screens import. */
typealias Sizes = AppSizes

/** Icon sizes. */
object IconSizes {
    val tiny = 12.dp
    val glyph = 14.dp
    val small = 16.dp
    val badge = 16.dp
    val removeBadge = 18.dp
    val removeIcon = 12.dp
    val medium = 20.dp
    val addIcon = 24.dp
    val large = 24.dp
}

/** Sizes of bars, touch targets and chips, used by the list and card layouts. */
object TmTextStyle {
    val topBarHeight = 56.dp
    val itemSpacing = 8.dp
    val touchTarget = 48.dp
    val thumbnail = 72.dp
    val iconPadding = 8.dp
    val iconButtonSize = 40.dp
    val chipInset = 4.dp
    val chipBase = 16.dp
}

/** Spacing and sizes of dialogs, forms and member rows. */
object TmDimens {
    val gapTiny = 2.dp
    val itemSpacing = 12.dp
    val actionSpacing = 12.dp
    val rowPadding = 12.dp
    val cardSectionGap = 16.dp
    val screenHorizontal = 16.dp
    val dialogPadding = 24.dp
    val sectionSpacing = 8.dp
    val borderThin = 0.5.dp
    val borderThick = 1.5.dp
    val iconSmall = 16.dp
    val avatarSize = 40.dp
}

/** Widths and heights of dialogs and inputs. */
object TmSizes {
    val dialogMaxWidth = 320.dp
    val inputHeight = 48.dp
    val inputHeightMultiline = 96.dp
}

/** The elevation level each kind of surface casts. */
object TmShadows {
    val dialog = ElevationTokens.level3
}

/** How strongly each kind of surface casts its shadow (1 = the level as defined). */
object TmElevations {
    const val dialog = 1f
}

/** Avatar sizes by place: in a card, and the large one of a header. */
object AvatarSizes {
    val card = 40.dp
    val large = 64.dp
}

/** The spacing scale under the name the circle screens import. */
typealias TmSpacing = AppSpacing
