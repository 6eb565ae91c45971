/*
 * Holds index-stepping helpers on an abstract class, plus a companion of Compose and text
 * utilities for the privacy and safety screen. Subclasses supply forwardIndex and backwardIndex,
 * which return -1 when there is no neighbour, and a, b, c and d are built on them.
 * PrivacySafetyScreen reads state and messages from the view model, bundles its callbacks into
 * PrivacySafetyActions and passes everything to PrivacySettingsContent. That content shares one
 * LazyListState between the top bar and the scrolling section. The remaining companion members
 * cover image labels, ellipsis padding, a cached icon, region keys, profile tags and preference
 * keys.
 */
package app.chat.ui

import android.content.Context
import android.graphics.Paint
import android.os.Build
import android.text.Layout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.semantics
import app.format.DisplayFormat
import app.format.StatusBarTheme
import app.mymatches.ViewModelActionAdapter
import app.partner.AllRegions
import app.partner.City
import app.partner.District
import app.partner.PartnerEvent
import app.partner.Province
import app.partner.RegionCodes
import app.profile.ui.ProfileTag
import app.ui.screens3.ScreenHelpers
import app.theme.AppSpacing
import app.ui.components.BadgeTone
import app.ui.components.ComposeHelpers
import app.ui.components.LocalToast
import com.cyrovia.app.feature.privacy.PrivacySafetyViewModel
import kotlin.math.abs
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import components.AppTopBar
import components.rememberIsScrolled
import privacy.PrivacySafetyActions
import privacy.PrivacySafetyFlags
import privacy.PrivacySafetyState
import privacy.privacySections

abstract class PrivacyUi {

    /**
     * Returns the next index only when a further index exists after it; otherwise it returns -1.
     * For example, if forwardIndex(3) is 4 and forwardIndex(4) is -1, then a(3) is -1, while a(2)
     * is 3 when forwardIndex(2) is 3.
     */
    fun a(index: Int): Int {
        val next = forwardIndex(index)
        if (next == -1) {
            return -1
        }
        if (forwardIndex(next) == -1) {
            return -1
        }
        return next
    }

    /**
     * Mirror of a: returns the previous index only if backwardIndex can step back once more from
     * it, so an index whose predecessor is the first one yields -1.
     */
    fun b(index: Int): Int {
        val previous = backwardIndex(index)
        if (previous == -1) {
            return -1
        }
        if (backwardIndex(previous) == -1) {
            return -1
        }
        return previous
    }

    fun c(index: Int): Int {
        return backwardIndex(index)
    }

    fun d(index: Int): Int {
        return forwardIndex(index)
    }

    abstract fun forwardIndex(index: Int): Int

    abstract fun backwardIndex(index: Int): Int

    companion object {

        /**
         * Lazily filled by roundedFavoriteIcon and returned on every later call.
         */
        var favoriteIcon: ImageVector? = null

        var secondaryIcon: ImageVector? = null

        @Composable
        fun ScopedClickableLabel(
            scope: ImageBitmap,
            label: String?,
            modifier: Modifier,
            contentScale: ContentScale = ContentScale.Fit,
        ) {
            // Keyed on the bitmap, so the painter is rebuilt only when a different ImageBitmap is
            // passed in.
            val painter = remember(scope) { BaseDecoder.createImagePainter(scope, androidx.compose.ui.graphics.FilterQuality.Low) }
            // Alignment is fixed to centre and alpha to fully opaque; only the content scale is
            // left to the caller.
            ClickableLabel(
                painter = painter,
                label = label,
                modifier = modifier,
                alignment = Alignment.Center,
                contentScale = contentScale,
                alpha = 1.0f,
            )
        }

        @Composable
        fun ClickableLabel(
            painter: Painter,
            label: String?,
            modifier: Modifier,
            alignment: Alignment = Alignment.Center,
            contentScale: ContentScale = ContentScale.Fit,
            alpha: Float = 1f,
        ) {
            // A null label adds no semantics, so the image is then not described to accessibility
            // services. A non-null label sets both the description and the Image role without
            // merging child semantics.
            val semantics = if (label != null) {
                Modifier.semantics(
                    mergeDescendants = false,
                    properties = { contentDescription = label; role = Role.Image },
                )
            } else {
                Modifier
            }
            // Leaf layout without children; the painter is drawn by the paint modifier
            androidx.compose.ui.layout.Layout(
                modifier = modifier
                    .then(semantics)
                    .clipToBounds()
                    .paint(
                        painter = painter,
                        alignment = alignment,
                        contentScale = contentScale,
                        alpha = alpha,
                    ),
                measurePolicy = MeasurePolicy { _, constraints -> layout(constraints.minWidth, constraints.minHeight) {} },
            )
        }

        @Composable
        fun PrivacySettingsContent(
            state: PrivacySafetyState,
            flags: PrivacySafetyFlags,
            actions: PrivacySafetyActions,
            modifier: Modifier = Modifier,
        ) {
            val colors = StatusBarTheme.localLightColors.current
            // This single state drives both the scrolling section and the top bar's scrolled flag,
            // so the bar reacts to the list's scroll position.
            val scrollState: LazyListState = rememberLazyListState()
            Column(
                modifier = modifier.fillMaxSize().background(
                    colors.bg,
                    RectangleShape,
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                AppTopBar(
                    title = "隐私与安全",
                    onBack = actions.onBack,
                    scrolled = rememberIsScrolled(scrollState),
                )

                // Weight makes the section fill the height left below the top bar inside the
                // full-size column.
                val sectionModifier = Modifier.weight(1.0f)
                val sectionContentPadding = PaddingValues(
                    AppSpacing.screenHorizontal,
                    AppSpacing.contentVertical,
                    AppSpacing.screenHorizontal,
                    AppSpacing.contentVertical,
                )
                val sectionArrangement = Arrangement.spacedBy(AppSpacing.sectionGap)
                // The section content is rebuilt whenever actions, state or flags changes by
                // equality.
                val content = remember(actions, state, flags) { privacySections(flags, state, actions) }
                ScreenHelpers.OutlinedSurfaceSection(
                    modifier = sectionModifier,
                    verticalScroll = scrollState,
                    contentPadding = sectionContentPadding,
                    verticalArrangement = sectionArrangement,
                    content = content,
                )
            }
        }

        @Composable
        fun PrivacyScaffold(
            title: String,
            onBack: ViewModelActionAdapter<*>,
        ) {
            val colors = StatusBarTheme.localLightColors.current
            // Draws the top bar at full width, with the theme background as its container colour,
            // without any scrolling content below it.
            androidx.compose.foundation.layout.Box(
                modifier = Modifier.fillMaxWidth(1.0f),
                content = {
                    AppTopBar(title, onBack = onBack, containerColor = colors.bg)
                },
            )
        }

        @Composable
        fun PrivacySafetyScreen(
            onBack: () -> Unit,
            onOpenBlacklist: () -> Unit,
            onOpenMyReports: () -> Unit,
            model: PrivacySafetyViewModel = hiltViewModel(),
        ) {
            // Collection is tied to the lifecycle, so state updates are not collected while the
            // screen is below the started state.
            val state = model.state.collectAsStateWithLifecycle()
            val toastHost = LocalToast.current
            // Keyed on the model, so the message collector starts once per view model instance and
            // shows each emitted message as a toast.
            LaunchedEffect(model) { model.messages.collect { toastHost.show(it) } }
            PrivacySettingsContent(
                state = state.value,
                flags = model.flags,
                actions = PrivacySafetyActions(
                    onBack,
                    model::load,
                    model::setDmPolicy,
                    model::setHideProfile,
                    model::setAllowDiaryMention,
                    model::setThemeMode,
                    onOpenBlacklist,
                    onOpenMyReports,
                    model::setPartnerHidden,
                ),
            )
        }

        // Inclusive bounds check of a point against a rectangle
        fun isInside(rect: Rect, x: Float, y: Float): Boolean {
            val left = rect.left
            if (x <= rect.right && left <= x) {
                val top = rect.top
                if (y <= rect.bottom && top <= y) {
                    return true
                }
            }
            return false
        }

        fun createFontResolver(context: Context): FontFamily.Resolver {
            context.applicationContext
            // The resolver is built from the context passed in.
            return createFontFamilyResolver(context)
        }

        /**
         * AllRegions and any unmatched subtype give an empty string. A Province shows its code,
         * not a name, and district names are trimmed of surrounding whitespace.
         */
        fun PartnerEvent.displayName(): String = when (this) {
            AllRegions -> ""
            is Province -> code
            is City -> cityName
            is District -> district.trim()
            else -> ""
        }

        /**
         * Only City and District carry a city code; provinces, AllRegions and other events give
         * null.
         */
        fun PartnerEvent.cityIdOrNull(): String? = when (this) {
            is City -> cityCode
            is District -> cityCode
            else -> null
        }

        // Extra padding needed on the left when an LTR line is ellipsized and starts at a negative offset
        fun ellipsizedLeftPadding(layout: Layout, line: Int, paint: Paint): Float {
            val lineLeft = layout.getLineLeft(line)
            // Applies only to an ellipsized left-to-right line that starts left of zero; every
            // other case returns 0.
            if (layout.getEllipsisCount(line) > 0 &&
                layout.getParagraphDirection(line) == Layout.DIR_LEFT_TO_RIGHT &&
                lineLeft < 0.0f
            ) {
                val lineStart = layout.getLineStart(line)
                // Width of the text from the line's left edge to where the ellipsis begins. With
                // lineLeft -10 and the ellipsis starting at x 70, this is 80.
                val textWidth = layout.getPrimaryHorizontal(layout.getEllipsisStart(line) + lineStart) - lineLeft
                val totalWidth = paint.measureText("\u2026") + textWidth
                // Continuing the example with layout width 100 and an ellipsis 8 wide, the total
                // is 88. A centred line gives (100 - 88) / 2 = 6 and returns 16, and any other
                // alignment gives 12 and returns 22.
                val alignmentOffset = if (layout.getParagraphAlignment(line) == Layout.Alignment.ALIGN_CENTER) {
                    (layout.width - totalWidth) / 2.0f
                } else {
                    layout.width - totalWidth
                }
                return alignmentOffset + abs(lineLeft)
            }
            return 0.0f
        }

        // Extra padding needed on the right when an RTL line is ellipsized and overflows the layout width
        fun ellipsizedRightPadding(layout: Layout, line: Int, paint: Paint): Float {
            if (layout.getEllipsisCount(line) > 0) {
                // Applies only to an ellipsized right-to-left line whose right edge lies past the
                // layout width.
                if (layout.getParagraphDirection(line) == Layout.DIR_RIGHT_TO_LEFT &&
                    layout.width < layout.getLineRight(line)
                ) {
                    val lineStart = layout.getLineStart(line)
                    val ellipsisStart = layout.getPrimaryHorizontal(layout.getEllipsisStart(line) + lineStart)
                    // Width of the text between the ellipsis start and the line's right edge. With
                    // the right edge at 110 and the ellipsis starting at 30, this is 80.
                    val textWidth = layout.getLineRight(line) - ellipsisStart
                    val totalWidth = paint.measureText("\u2026") + textWidth
                    val overflow: Float
                    val alignmentOffset: Float
                    if (layout.getParagraphAlignment(line) == Layout.Alignment.ALIGN_CENTER) {
                        overflow = layout.width - layout.getLineRight(line)
                        alignmentOffset = (layout.width - totalWidth) / 2.0f
                    } else {
                        overflow = layout.width - layout.getLineRight(line)
                        alignmentOffset = layout.width - totalWidth
                    }
                    // The result is negative for an overflowing line. For width 100, right edge
                    // 110 and ellipsis width 8, the overflow is -10 and the non-centred offset is
                    // 12, giving -22. A centred line has offset 6 and gives -16.
                    return overflow - alignmentOffset
                }
            }
            return 0.0f
        }

        fun roundedFavoriteIcon(): ImageVector {
            val cached = favoriteIcon
            if (cached != null) {
                return cached
            }
            // The icon is 24dp square with a 24-unit viewport, so path coordinates map one unit to
            // one dp, and it is not mirrored in right-to-left layouts.
            val builder = ImageVector.Builder("Rounded.Favorite", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f, autoMirror = false)
            val fill = SolidColor(Color.Black)
            val path = PathBuilder().moveTo(13.35f, 20.13f)
            path.curveToRelative(-0.76f, 0.69f, -1.93f, 0.69f, -2.69f, -0.01f)
            path.lineToRelative(-0.11f, -0.1f)
            path.curveTo(5.3f, 15.27f, 1.87f, 12.16f, 2.0f, 8.28f)
            path.curveToRelative(0.06f, -1.7f, 0.93f, -3.33f, 2.34f, -4.29f)
            path.curveToRelative(2.64f, -1.8f, 5.9f, -0.96f, 7.66f, 1.1f)
            path.curveToRelative(1.76f, -2.06f, 5.02f, -2.91f, 7.66f, -1.1f)
            path.curveToRelative(1.41f, 0.96f, 2.28f, 2.59f, 2.34f, 4.29f)
            path.curveToRelative(0.14f, 3.88f, -3.3f, 6.99f, -8.55f, 11.76f)
            path.lineToRelative(-0.1f, 0.09f)
            path.close()
            builder.addPath(path.nodes, fill = fill)
            val icon = builder.build()
            // Stores the built vector so that later calls skip path construction and return the
            // same instance.
            favoriteIcon = icon
            return icon
        }

        /**
         * Prefixes keep keys for different region kinds apart. A Province with code 11 becomes
         * "p:11", and a District key holds both its city code and district name. Unmatched
         * subtypes fall back to toString.
         */
        fun PartnerEvent.filterKey(): String = when (this) {
            AllRegions -> "all"
            is Province -> "p:$code"
            is City -> "c:$cityCode"
            is District -> "d:$cityCode:$district"
            else -> toString()
        }

        /**
         * Tags are appended in a fixed order: official, verified, coach, then rating. A null
         * isVerified counts as unverified, and the verified tag is the only one built with true as
         * its third argument.
         */
        fun profileTags(isOfficial: Boolean, isVerified: Boolean?, isCoach: Boolean, rating: Double?): List<ProfileTag> =
            buildList {
                if (isOfficial) {
                    add(ProfileTag("官方", BadgeTone.Green, false))
                }
                if (isVerified == true) {
                    add(ProfileTag("已实名", BadgeTone.Green, true))
                }
                if (isCoach) {
                    add(ProfileTag("教练", BadgeTone.Neutral, false))
                }
                // A rating tag is added only when DisplayFormat returns a label for the rating.
                val ratingText = DisplayFormat.ratingLabel(rating)
                if (ratingText != null) {
                    add(ProfileTag(ratingText, BadgeTone.Neutral, false))
                }
            }

        /**
         * Builds a DataStore string key. Keys made from the same name, whether by this function or
         * settingKey, address the same stored entry.
         */
        fun preferenceKey(name: String): Preferences.Key<String> {
            return stringPreferencesKey(name)
        }

        fun settingKey(name: String): Preferences.Key<String> {
            return stringPreferencesKey(name)
        }
    }
}
