package app.chat.ui

import android.content.Context
import android.graphics.Paint
import android.os.Build
import android.text.Layout
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.semantics
import app.format.DisplayFormat
import app.format.StatusBarTheme
import app.ui.compose.ComposeLambda
import app.mymatches.ViewModelActionAdapter
import app.navigation3.NavClickAction
import app.partner.AllRegions
import app.partner.City
import app.partner.District
import app.partner.PartnerEvent
import app.partner.Province
import app.partner.RegionCodes
import app.partner.TripleCallContinuation
import app.profile.ui.ProfileTag
import app.ui.screens3.ScreenHelpers
import app.theme.AppSpacing
import app.theme.LightColorPalette
import app.ui.common.UiHelpers
import app.ui.components.BadgeTone
import app.ui.components.ComposeHelpers
import app.ui.components.MessageComponents
import app.ui.components.SemanticsLambda
import app.ui.components.ToastComponents
import app.ui.components.isScrolled
import app.ui.util.withGraphics
import app.viewmodel.actions.ViewModelActionLambda
import com.cyrovia.app.data.repository.ViewModelLookup
import com.cyrovia.app.feature.privacy.PrivacySafetyViewModel
import kotlin.math.abs
import privacy.PrivacySafetyActions
import privacy.PrivacySafetyFlags
import privacy.PrivacySafetyState

abstract class PrivacyUi : t2.e_2 {

    /**
     * Returns the next index only when a further index also exists after it. Otherwise it returns
     * -1, so the last reachable index is never returned.
     */
    override fun a(index: Int): Int {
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
     * Mirror of a(): returns the previous index only when another index exists before it.
     * Otherwise it returns -1.
     */
    override fun b(index: Int): Int {
        val previous = backwardIndex(index)
        if (previous == -1) {
            return -1
        }
        if (backwardIndex(previous) == -1) {
            return -1
        }
        return previous
    }

    override fun c(index: Int): Int {
        return backwardIndex(index)
    }

    override fun d(index: Int): Int {
        return forwardIndex(index)
    }

    /**
     * Implementations return -1 when no index follows; a() and b() depend on that sentinel.
     */
    abstract fun forwardIndex(index: Int): Int

    abstract fun backwardIndex(index: Int): Int

    companion object {

        var favoriteIcon: w1.f_2? = null

        var secondaryIcon: w1.f_2? = null

        @Composable
        fun ScopedClickableLabel(
            scope: q1.h_2,
            label: String?,
            modifier: Modifier,
            contentScale: ContentScale = g2.o_2.b,
        ) {
            // The painter is recreated only when scope changes.
            val painter = remember(scope) { BaseDecoder.createImagePainter(scope, 1) }
            ClickableLabel(
                painter = painter,
                label = label,
                modifier = modifier,
                alignment = j1.b_2.f,
                contentScale = contentScale,
                alpha = 1.0f,
            )
        }

        @Composable
        fun ClickableLabel(
            painter: Painter,
            label: String?,
            modifier: Modifier,
            alignment: Alignment = j1.b_2.f,
            contentScale: ContentScale = g2.o_2.b,
            alpha: Float = 1f,
        ) {
            // A null label adds no semantics, so nothing is announced for the image.
            val semantics = if (label != null) {
                Modifier.semantics(
                    mergeDescendants = false,
                    SemanticsLambda(text = label, variant = 15),
                )
            } else {
                Modifier
            }
            // Leaf layout without children; the painter is drawn by the paint modifier
            androidx.compose.ui.layout.Layout(
                modifier = modifier
                    .then(semantics)
                    .withGraphics()
                    .paint(
                        painter = painter,
                        alignment = alignment,
                        contentScale = contentScale,
                        alpha = alpha,
                    ),
                measurePolicy = v.e0_2.a,
            )
        }

        @Composable
        fun PrivacySettingsContent(
            state: PrivacySafetyState,
            flags: PrivacySafetyFlags,
            actions: PrivacySafetyActions,
            modifier: Modifier = Modifier,
        ) {
            val colors: LightColorPalette = StatusBarTheme.localLightColors.current
            val scrollState: b0.c0_2 = b0.f0_2.a()
            Column(
                modifier = androidx.compose.foundation.a_2.b(
                    androidx.compose.foundation.layout.d_2.c,
                    colors.bg,
                    q1.r_2.a,
                ),
                verticalArrangement = a0.j.c,
                horizontalAlignment = j1.b_2.n,
            ) {
                MessageComponents.ActionTopBar(
                    title = "隐私与安全",
                    onNavigationClick = actions.onBack,
                    bottomDivider = isScrolled(scrollState),
                )

                // Weight 1 lets the section take all height left below the top bar, so it scrolls
                // inside that space.
                val sectionModifier = Modifier.weight(1.0f)
                val sectionContentPadding = a0.o1_2(
                    AppSpacing.screenHorizontal,
                    AppSpacing.contentVertical,
                    AppSpacing.screenHorizontal,
                    AppSpacing.contentVertical,
                )
                val sectionArrangement = a0.j.g(AppSpacing.sectionGap)
                // The content lambda is rebuilt whenever actions, state or flags change.
                val content = remember(actions, state, flags) { ComposeLambda(flags, state, actions, 28) }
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
            onBack: ViewModelActionAdapter,
        ) {
            val colors: LightColorPalette = StatusBarTheme.localLightColors.current
            ComposeHelpers.BarContainer(
                modifier = androidx.compose.foundation.layout.d_2.b(Modifier, 1.0f),
                content = f1.c_2.b(
                    -35785876,
                    TripleCallContinuation(colors, title, onBack, 2),
                ),
            )
        }

        @Composable
        fun PrivacySafetyScreen(
            onBack: NavClickAction,
            onOpenBlacklist: NavClickAction,
            onOpenMyReports: NavClickAction,
            model: PrivacySafetyViewModel = run {
                // There is no fallback: composing without a ViewModelStoreOwner throws.
                val owner: androidx.lifecycle.i1_2 = d5.b_2.a()
                    ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory: androidx.lifecycle.d1_2 = ViewModelFactories.factoryFor(owner)
                // Uses the owner's default creation extras when it provides them, otherwise the
                // fixed c5.a_2.b extras.
                val extras: c5.c_2 = if (owner is androidx.lifecycle.j) {
                    owner.defaultViewModelCreationExtras
                } else {
                    c5.a_2.b
                }
                ViewModelLookup.obtain(
                    PrivacySafetyViewModel::class.java,
                    owner,
                    null,
                    factory,
                    extras,
                ) as PrivacySafetyViewModel
            },
        ) {
            val state = UiHelpers.rememberLifecycleState(model.state)
            val toastHost = ToastComponents.toastTheme.current
            // Keyed on model, so the effect restarts only when a different model instance is
            // passed.
            LaunchedEffect(model, ViewModelActionLambda(model, toastHost, null, 8))
            PrivacySettingsContent(
                state = state.value,
                flags = model.flags,
                actions = PrivacySafetyActions(
                    onBack = onBack,
                    onRetry = model::load,
                    onDmPolicy = model::setDmPolicy,
                    onHideProfile = model::setHideProfile,
                    onAllowDiaryMention = model::setAllowDiaryMention,
                    onThemeMode = model::setThemeMode,
                    onOpenBlacklist = onOpenBlacklist,
                    onOpenMyReports = onOpenMyReports,
                    onPartnerHidden = model::setPartnerHidden,
                ),
            )
        }

        // Inclusive bounds check of a point against a rectangle
        fun isInside(rect: p1.d_2, x: Float, y: Float): Boolean {
            // A NaN coordinate fails every comparison, so it is always reported as outside.
            val left = rect.a
            if (x <= rect.c && left <= x) {
                val top = rect.b
                if (y <= rect.d && top <= y) {
                    return true
                }
            }
            return false
        }

        fun createFontResolver(context: Context): w2.e_2 {
            val loader = r7.h_2(13)
            context.applicationContext
            // The weight adjustment is read only on API 31 and above; older versions use 0.
            val weightAdjustment = if (Build.VERSION.SDK_INT >= 31) w2.l_2.a.a(context) else 0
            val interceptor = w2.a_2(weightAdjustment)
            return w2.e_2(loader, interceptor)
        }

        fun PartnerEvent.displayName(): String = when (this) {
            AllRegions -> ""
            is Province -> RegionCodes.provinceName(code)
            is City -> RegionCodes.cityName(code)
            is District -> name.trim()
        }

        /**
         * Province and AllRegions have no city id, so they yield null.
         */
        fun PartnerEvent.cityIdOrNull(): String? = when (this) {
            is City -> id
            is District -> cityId
            else -> null
        }

        // Extra padding needed on the left when an LTR line is ellipsized and starts at a negative offset
        fun ellipsizedLeftPadding(layout: Layout, line: Int, paint: Paint): Float {
            val lineLeft = layout.getLineLeft(line)
            if (layout.getEllipsisCount(line) > 0 &&
                layout.getParagraphDirection(line) == Layout.DIR_LEFT_TO_RIGHT &&
                lineLeft < 0.0f
            ) {
                val lineStart = layout.getLineStart(line)
                // Width of the visible text, measured from the shifted line start to where the
                // ellipsis begins.
                val textWidth = layout.getPrimaryHorizontal(layout.getEllipsisStart(line) + lineStart) - lineLeft
                val totalWidth = paint.measureText("\u2026") + textWidth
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
                if (layout.getParagraphDirection(line) == Layout.DIR_RIGHT_TO_LEFT &&
                    layout.width < layout.getLineRight(line)
                ) {
                    val lineStart = layout.getLineStart(line)
                    val ellipsisStart = layout.getPrimaryHorizontal(layout.getEllipsisStart(line) + lineStart)
                    val textWidth = layout.getLineRight(line) - ellipsisStart
                    val totalWidth = paint.measureText("\u2026") + textWidth
                    val overflow: Float
                    val alignmentOffset: Float
                    if (layout.getParagraphAlignment(line) == Layout.Alignment.ALIGN_CENTER) {
                        // overflow is negative here because lineRight exceeds the width.
                        overflow = layout.width - layout.getLineRight(line)
                        alignmentOffset = (layout.width - totalWidth) / 2.0f
                    } else {
                        overflow = layout.width - layout.getLineRight(line)
                        alignmentOffset = layout.width - totalWidth
                    }
                    return overflow - alignmentOffset
                }
            }
            return 0.0f
        }

        /**
         * Built on the first call and stored in favoriteIcon, so later calls reuse the same icon.
         */
        fun roundedFavoriteIcon(): w1.f_2 {
            val cached = favoriteIcon
            if (cached != null) {
                return cached
            }
            // Path coordinates below are relative to this 24 x 24 viewport.
            val builder = w1.e_2("Rounded.Favorite", 24.0f, 24.0f, 24.0f, 24.0f, autoMirror = false)
            val fill = q1.v0_2(q1.w_2.b)
            val path = of.a_2.k(13.35f, 20.13f)
            path.k(-0.76f, 0.69f, -1.93f, 0.69f, -2.69f, -0.01f)
            path.p(-0.11f, -0.1f)
            path.j(5.3f, 15.27f, 1.87f, 12.16f, 2.0f, 8.28f)
            path.k(0.06f, -1.7f, 0.93f, -3.33f, 2.34f, -4.29f)
            path.k(2.64f, -1.8f, 5.9f, -0.96f, 7.66f, 1.1f)
            path.k(1.76f, -2.06f, 5.02f, -2.91f, 7.66f, -1.1f)
            path.k(1.41f, 0.96f, 2.28f, 2.59f, 2.34f, 4.29f)
            path.k(0.14f, 3.88f, -3.3f, 6.99f, -8.55f, 11.76f)
            path.p(-0.1f, 0.09f)
            path.i()
            w1.e_2.a(builder, path.b, 0, fill)
            val icon = builder.b()
            favoriteIcon = icon
            return icon
        }

        /**
         * Each kind gets its own prefix, so equal ids from different region kinds never produce
         * the same key. A district is keyed by its city and name because no id is used for it.
         */
        fun PartnerEvent.filterKey(): String = when (this) {
            AllRegions -> "all"
            is Province -> "p:$id"
            is City -> "c:$id"
            is District -> "d:$cityId:$name"
        }

        /**
         * Tag order is fixed: official, verified, coach, rating. A null isVerified counts as not
         * verified. Only the verified tag passes true as its third argument.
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
                // No rating tag is added when formatRating returns null.
                val ratingText = DisplayFormat.formatRating(rating)
                if (ratingText != null) {
                    add(ProfileTag(ratingText, BadgeTone.Neutral, false))
                }
            }

        fun preferenceKey(name: String): s4.e_2 {
            return s4.e_2(name)
        }

        fun settingKey(name: String): s4.e_2 {
            return s4.e_2(name)
        }
    }
}
