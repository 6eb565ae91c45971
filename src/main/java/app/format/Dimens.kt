/*
 * Holds the app's dimensions as read-only properties, each set once when the object is first used;
 * nothing computes or changes them later. Several names share one number, such as the many 2, 4,
 * 8, 12 and 16 dp entries. Each name is its own property, so editing one changes only the code
 * that reads that name. The @get:JvmName annotations fix the getter names Java sees.
 */
package app.format

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Fixed dimensions. The DpN names are raw values shared by the drawing code; the role names are
 * the sizes the components read. Java reads each value as a float through its getter.
 */
object Dimens {
    /**
     * The Alt, Alt2 and later suffixes mark separate properties holding the same value as the base
     * name; Dp4 through Dp4Alt4 are all 4 dp, and changing one leaves the others alone.
     */
    @get:JvmName("getDp1") val Dp1 = 1.dp
    @get:JvmName("getDp1Alt") val Dp1Alt = 1.dp
    /**
     * 1.5.dp starts from a Double literal that is narrowed to the float inside Dp; 1.5 survives
     * exactly.
     */
    @get:JvmName("getDp1Point5") val Dp1Point5 = 1.5.dp
    @get:JvmName("getDp1Point5Alt") val Dp1Point5Alt = 1.5.dp
    @get:JvmName("getDp2Alt") val Dp2Alt = 2.dp
    @get:JvmName("getDp3") val Dp3 = 3.dp
    @get:JvmName("getDp3Alt") val Dp3Alt = 3.dp
    @get:JvmName("getDp3Alt2") val Dp3Alt2 = 3.dp
    @get:JvmName("getDp3Alt3") val Dp3Alt3 = 3.dp
    @get:JvmName("getDp4") val Dp4 = 4.dp
    @get:JvmName("getDp4Alt") val Dp4Alt = 4.dp
    @get:JvmName("getDp4Alt2") val Dp4Alt2 = 4.dp
    @get:JvmName("getDp4Alt3") val Dp4Alt3 = 4.dp
    @get:JvmName("getDp4Alt4") val Dp4Alt4 = 4.dp
    @get:JvmName("getDp6Alt") val Dp6Alt = 6.dp
    @get:JvmName("getDp6Alt2") val Dp6Alt2 = 6.dp
    @get:JvmName("getDp7") val Dp7 = 7.dp
    @get:JvmName("getDp8") val Dp8 = 8.dp
    @get:JvmName("getDp8Alt") val Dp8Alt = 8.dp
    @get:JvmName("getDp10") val Dp10 = 10.dp
    @get:JvmName("getDp10Alt") val Dp10Alt = 10.dp
    @get:JvmName("getDp10Alt2") val Dp10Alt2 = 10.dp
    @get:JvmName("getDp10Alt3") val Dp10Alt3 = 10.dp
    @get:JvmName("getDp12") val Dp12 = 12.dp
    @get:JvmName("getDp12Alt") val Dp12Alt = 12.dp
    @get:JvmName("getDp12Alt2") val Dp12Alt2 = 12.dp
    @get:JvmName("getDp12Alt3") val Dp12Alt3 = 12.dp
    @get:JvmName("getDp14") val Dp14 = 14.dp
    @get:JvmName("getDp14Alt") val Dp14Alt = 14.dp
    @get:JvmName("getDp14Alt2") val Dp14Alt2 = 14.dp
    @get:JvmName("getDp16") val Dp16 = 16.dp
    @get:JvmName("getDp16Alt") val Dp16Alt = 16.dp
    @get:JvmName("getDp20") val Dp20 = 20.dp
    @get:JvmName("getDp22") val Dp22 = 22.dp
    @get:JvmName("getDp22Alt") val Dp22Alt = 22.dp
    @get:JvmName("getDp24") val Dp24 = 24.dp
    @get:JvmName("getDp38") val Dp38 = 38.dp
    @get:JvmName("getDp40") val Dp40 = 40.dp
    @get:JvmName("getDp40Alt") val Dp40Alt = 40.dp
    @get:JvmName("getDp46") val Dp46 = 46.dp
    @get:JvmName("getDp52") val Dp52 = 52.dp
    @get:JvmName("getDp64") val Dp64 = 64.dp
    @get:JvmName("getDp72") val Dp72 = 72.dp
    @get:JvmName("getDp88") val Dp88 = 88.dp
    @get:JvmName("getDp112") val Dp112 = 112.dp
    @get:JvmName("getDp180") val Dp180 = 180.dp
    @get:JvmName("getDp320") val Dp320 = 320.dp
    @get:JvmName("getDp320Alt") val Dp320Alt = 320.dp
    /**
     * MediumDp is 6 dp and SmallDp 2 dp, not the 12 and 8 dp held by the role names medium and
     * small, so the two sets are not interchangeable.
     */
    @get:JvmName("getMediumDp") val MediumDp = 6.dp
    @get:JvmName("getMediumDpAlt") val MediumDpAlt = 6.dp
    @get:JvmName("getSmallDp") val SmallDp = 2.dp
    @get:JvmName("getSmallDpAlt") val SmallDpAlt = 2.dp
    @get:JvmName("getSmallDpAlt2") val SmallDpAlt2 = 2.dp
    @get:JvmName("getSmallDpAlt3") val SmallDpAlt3 = 2.dp
    @get:JvmName("getZeroDp") val ZeroDp = 0.dp
    // TextUnits.sp yields a packed long in Java, hence the LongSp names.
    @get:JvmName("getLongSp10") val LongSp10 = 10.sp
    @get:JvmName("getLongSp15") val LongSp15 = 15.sp
    @get:JvmName("getLongSp21") val LongSp21 = 21.sp
    // Double literals narrowed to float. These are plain ratios, not sizes.
    const val Ratio1Point4 = 1.4f
    /**
     * As consts these ratios are inlined into callers, so a changed value reaches them only when
     * they are recompiled.
     */
    const val Ratio2Point2 = 2.2f

    // Role names.
    val tiny = 2.dp
    val spaceXxs = 2.dp
    @get:JvmName("getSpacingTinyRole") val SpacingTiny = 2.dp
    val badgeRing = 2.dp
    val badgeInset = 2.dp
    val tagPaddingV = 2.dp
    val xs = 4.dp
    @get:JvmName("getXSmallRole") val XSmall = 4.dp
    val spaceXs = 4.dp
    val gapXs = 4.dp
    val titleGap = 4.dp
    val textSpacing = 4.dp
    val photoSpacing = 4.dp
    val badgeGap = 4.dp
    val gridSpacing = 8.dp
    val small = 8.dp
    /**
     * Small and small are both 8 dp; without the JvmName both would compile to getSmall and clash,
     * and the same holds for Medium and ScreenPadding below.
     */
    @get:JvmName("getSmallRole") val Small = 8.dp
    val gap = 8.dp
    val itemSpacing = 8.dp
    val rowSpacing = 8.dp
    val tagPaddingH = 8.dp
    val medium = 12.dp
    @get:JvmName("getMediumRole") val Medium = 12.dp
    val spaceMd = 12.dp
    val rowPadding = 12.dp
    val itemPadding = 12.dp
    val contentTopPadding = 12.dp
    val topSpacing = 12.dp
    val large = 16.dp
    val spaceLg = 16.dp
    val screenPadding = 16.dp
    @get:JvmName("getScreenPaddingRole") val ScreenPadding = 16.dp
    val spaceXl = 24.dp
    @get:JvmName("getXLargeRole") val XLarge = 24.dp
    val sectionSpacing = 24.dp
    @get:JvmName("getXXLargeRole") val XXLarge = 32.dp
    val borderWidth = 1.dp
    val tileBorder = 1.dp
    val indicatorHeight = 3.dp
    val progressBarHeight = 4.dp
    val indicatorWidth = 16.dp
    val badgeIconSize = 12.dp
    val tagIcon = 12.dp
    val iconSmall = 16.dp
    val badge = 16.dp
    val likeIconSize = 18.dp
    val icon = 20.dp
    val iconSize = 20.dp
    val iconMedium = 20.dp
    val spinnerSize = 20.dp
    val iconLarge = 24.dp
    val loaderSize = 28.dp
    /**
     * loaderSize and loadingIndicatorSize are 28 dp while spinnerSize is 20 dp, so which name a
     * progress indicator reads decides its size.
     */
    val loadingIndicatorSize = 28.dp
    val memberAvatarSize = 40.dp
    val swipeActionWidth = 72.dp
    val activityImageSize = 72.dp
    val photoTileWidth = 96.dp
    val tightGap = 4.dp
    val rowGap = 8.dp
    val spacing = 8.dp
    val heroPaddingStart = 16.dp
    val heroPaddingEnd = 16.dp
    val heroPaddingVertical = 24.dp
    val listItemHeight = 56.dp
    /**
     * avatarText is the only sp value among the role names, so it follows the user's font scale
     * while the dp sizes around it do not.
     */
    val avatarText = 16.sp
    /** The home header, open and collapsed to its tab row. */
    val headerHeight = 112.dp
    /**
     * collapsedHeight equals listItemHeight at 56 dp; with headerHeight at 112 dp the header loses
     * 56 dp between open and collapsed.
     */
    val collapsedHeight = 56.dp
}
