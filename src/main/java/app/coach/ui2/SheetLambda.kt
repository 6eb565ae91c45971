/*
 * Packs three composable bodies into one (Composer?, Int) function object. Each public constructor
 * sets a kind tag and fills four untyped slots, which invoke casts back by position. Kind 0
 * forwards four menu items to SessionMenu, and kind 2 forwards roster and options to
 * MemberListDialog. Kind 1 draws a bottom sheet itself: a tappable scrim behind a column that
 * slides in with a transition and can be dragged down. The drag offset and measured height are
 * shared by the drag handler, settleSheetDrag and the nested scroll connection, which all decide
 * dismissal.
 */
package app.coach.ui2

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberTransition
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.coach.ClassRosterStudent
import app.coach.members.MemberListDialog
import app.theme.AppShapes
import app.theme.LocalColors
import app.theme.LocalReduceMotion
import app.theme.LocalTypography
import app.theme.ShadowDefaults
import app.theme.tokens.AppMotion
import app.theme.tokens.AppShadows
import app.theme.tokens.AppSizes
import app.theme.AppSpacing
import app.ui.components.SheetNestedScrollConnection
import app.ui.components.SheetWindowEffect
import app.ui.dialogs.DialogOptions
import app.ui.modifiers.shadowSurface
import app.ui.util.composeWith
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Private so that every kind comes with the slot order its invoke branch expects; invoke reads the
 * slots back by the same positions.
 */
internal class SheetLambda private constructor(
    private val kind: Int,
    private val visible: Boolean,
    private val dismissible: Boolean,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
) : (Composer?, Int) -> Unit {

    /**
     * Sheet form, kind 1: the slots hold onDismiss, transitionState, title and content in that
     * order.
     */
    constructor(
        onDismiss: () -> Unit,
        transitionState: MutableTransitionState<Boolean>,
        visible: Boolean,
        dismissible: Boolean,
        title: String?,
        content: @Composable ColumnScope.() -> Unit,
    ) : this(1, visible, dismissible, onDismiss, transitionState, title, content)

    /**
     * Member-list form, kind 2, handled by the else branch: the slots hold members, options,
     * onOptionsChange and onDismiss; changed is not stored.
     */
    constructor(
        visible: Boolean,
        members: List<ClassRosterStudent>,
        dismissible: Boolean,
        options: DialogOptions,
        onOptionsChange: (DialogOptions) -> Unit,
        onDismiss: () -> Unit,
        changed: Int,
    ) : this(2, visible, dismissible, members, options, onOptionsChange, onDismiss)

    /**
     * Menu form, kind 0: the four items fill the slots in order; changed is not stored.
     */
    constructor(
        visible: Boolean,
        dismissible: Boolean,
        first: SessionMenuItem,
        second: SessionMenuItem,
        third: SessionMenuItem,
        fourth: SessionMenuItem,
        changed: Int,
    ) : this(0, visible, dismissible, first, second, third, fourth)

    override fun invoke(composer: Composer?, flags: Int) {
        when (kind) {
            // Kind 0 and the else branch hand their slots and the composer to other composables;
            // only kind 1 builds its UI here.
            0 -> SessionMenu(
                visible,
                dismissible,
                first as SessionMenuItem,
                second as SessionMenuItem,
                third as SessionMenuItem,
                fourth as SessionMenuItem,
                composer = composer,
                changed = 1,
            )
            // The sheet body requires a non-null composer, since the !! throws otherwise.
            1 -> composeWith(composer!!) {
                // These casts mirror the slot order of the sheet constructor; a slot of the wrong
                // type fails here or when first used.
                val onDismiss = first as () -> Unit
                val transitionState = second as MutableTransitionState<Boolean>
                val title = third as String?
                val content = fourth as @Composable ColumnScope.() -> Unit

                SheetWindowEffect()
                // Lets the remembered scroll connection and tap handler always call the latest
                // onDismiss without being rebuilt when the caller passes a new lambda.
                val currentOnDismiss = rememberUpdatedState(onDismiss)
                val colors = LocalColors.current
                val reduceMotion = LocalReduceMotion.current
                val density = LocalDensity.current
                val scope = rememberCoroutineScope()
                // Both animations follow transitionState, so the caller shows or hides the sheet
                // by changing that state's target, not the visible flag.
                val transition = rememberTransition(transitionState, label = "tmSheet")
                // Scrim opacity runs 0 to 1 over a 200 ms tween while shown, and back to 0 while
                // hiding.
                val scrimAlpha by transition.animateFloat(
                    transitionSpec = { tween(durationMillis = 200, easing = AppMotion.standardEasing) },
                ) { shown -> if (shown) 1f else 0f }
                // A progress of 1 means fully shown; under reduce motion it snaps instead of
                // following the default spring.
                val slideProgress by transition.animateFloat(
                    transitionSpec = { if (reduceMotion) snap() else spring() },
                ) { shown -> if (shown) 1f else 0f }
                // Set by onSizeChanged in pixels and 0 until the first measure, so before then any
                // positive drag passes the quarter-height test in settleSheetDrag.
                val sheetHeight = remember { mutableFloatStateOf(0f) }
                // Pixels the sheet is pulled down from rest, kept at 0 or more by the drag
                // handler.
                val dragOffset = remember { mutableFloatStateOf(0f) }
                // Runs when visible changes, and on first composition; a newly shown sheet starts
                // undragged even if the last drag ended in a dismiss.
                LaunchedEffect(visible) {
                    if (visible) dragOffset.floatValue = 0f
                }
                // Fling speed above which a downward swipe dismisses the sheet.
                val velocityThreshold = with(density) { 1000.dp.toPx() }
                // Keyed only on dismissible, so it keeps the first velocityThreshold and scope it
                // received, while the states it holds are read live.
                val nestedScrollConnection = remember(dismissible) {
                    SheetNestedScrollConnection(
                        dragOffset,
                        dismissible,
                        velocityThreshold,
                        scope,
                        sheetHeight,
                        currentOnDismiss,
                    )
                }
                // Caps the sheet at 90% of the screen height: an 800 dp screen allows at most 720
                // dp.
                val maxSheetHeight = (LocalConfiguration.current.screenHeightDp * 0.9f).dp

                Box(Modifier.fillMaxSize()) {
                    // Scrim: fades with the transition and dismisses on tap.
                    Box(
                        Modifier.fillMaxSize()
                            .graphicsLayer { alpha = scrimAlpha }
                            .background(colors.scrim)
                            .pointerInput(dismissible) {
                                // pointerInput restarts when dismissible changes, and the handler
                                // checks it again, so taps on the scrim do nothing while dismissal
                                // is off.
                                detectTapGestures { if (dismissible) currentOnDismiss.value() }
                            },
                    )
                    // Order matters: the height is measured after the 90% cap, drag and nested
                    // scroll act on the clipped surface, and insets padding comes after the
                    // background, so the surface colour fills the inset area while content stays
                    // clear of it. Upward drags stop at rest because the drag sum is clamped at 0.
                    Column(
                        Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .heightIn(max = maxSheetHeight)
                            .onSizeChanged { sheetHeight.floatValue = it.height.toFloat() }
                            .graphicsLayer {
                                // With motion, the sheet sits below rest by (1 - progress) times
                                // its height plus the drag. Progress 0.5 on a 600 px sheet with no
                                // drag gives 300 px. Under reduce motion it only follows the drag
                                // and fades in through alpha.
                                translationY = if (reduceMotion) {
                                    dragOffset.floatValue
                                } else {
                                    (1f - slideProgress) * size.height + dragOffset.floatValue
                                }
                                if (reduceMotion) alpha = slideProgress
                            }
                            .shadowSurface(AppShadows.sheet, AppShapes.sheet, colors.surface, ShadowDefaults.spot)
                            .clip(AppShapes.sheet)
                            .background(colors.surface)
                            .nestedScroll(nestedScrollConnection)
                            .draggable(
                                state = rememberDraggableState { delta ->
                                    dragOffset.floatValue = (dragOffset.floatValue + delta).coerceAtLeast(0f)
                                },
                                orientation = Orientation.Vertical,
                                enabled = dismissible,
                                onDragStopped = { velocity ->
                                    settleSheetDrag(
                                        dismissible,
                                        velocityThreshold,
                                        scope,
                                        dragOffset,
                                        sheetHeight,
                                        currentOnDismiss,
                                        velocity,
                                    )
                                },
                            )
                            .windowInsetsPadding(WindowInsets.navigationBars.union(WindowInsets.ime))
                            .padding(bottom = AppSpacing.md),
                    ) {
                        // Drag handle
                        Box(
                            Modifier.fillMaxWidth().padding(top = AppSpacing.xs, bottom = AppSpacing.xs),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The handle is drawn at a fixed size in a pill shape, using the
                            // outline colour at 40% alpha.
                            Box(
                                Modifier
                                    .size(width = AppSizes.sheetHandleWidth, height = AppSizes.sheetHandleHeight)
                                    .clip(AppShapes.pill)
                                    .background(colors.outline.copy(alpha = 0.4f)),
                            )
                        }
                        // When title is null the title row is left out, so content starts just
                        // under the handle.
                        if (title != null) {
                            Text(
                                text = title,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        start = AppSpacing.xl,
                                        top = AppSpacing.xxs,
                                        end = AppSpacing.xl,
                                        bottom = AppSpacing.sm,
                                    ),
                                color = colors.textPrimary,
                                textAlign = TextAlign.Start,
                                style = LocalTypography.current.title,
                            )
                        }
                        // Content runs inside this padded Column, which supplies the ColumnScope
                        // receiver that the content slot is typed with.
                        Column(Modifier.padding(horizontal = AppSpacing.xl)) {
                            content()
                        }
                    }
                }
            }
            else -> MemberListDialog(
                visible,
                first as List<ClassRosterStudent>,
                dismissible,
                second as DialogOptions,
                third as (DialogOptions) -> Unit,
                fourth as () -> Unit,
                composer = composer,
                changed = 196673,
            )
        }
    }
}

/**
 * Dismisses the sheet when it was dragged past a quarter of its height or flung faster than
 * [velocityThreshold]; otherwise animates the drag offset back to rest.
 */
fun settleSheetDrag(
    dismissible: Boolean,
    velocityThreshold: Float,
    scope: CoroutineScope,
    dragOffset: MutableFloatState,
    sheetHeight: MutableFloatState,
    currentOnDismiss: State<() -> Unit>,
    velocity: Float,
) {
    // Positive velocity is downward. On an 800 px sheet, a 250 px drag beats the 200 px quarter
    // and dismisses at any speed; a 150 px drag dismisses only if the fling beats the threshold.
    // When dismissible is false the sheet always springs back.
    if (dismissible && (dragOffset.floatValue > sheetHeight.floatValue * 0.25f || velocity > velocityThreshold)) {
        // Leaves dragOffset as it is; the LaunchedEffect on visible clears it when the sheet is
        // next shown.
        currentOnDismiss.value()
        return
    }
    // animate runs with its default spec and writes each frame into dragOffset, so the
    // graphicsLayer translation follows it back to 0.
    scope.launch {
        animate(dragOffset.floatValue, 0f) { value, _ -> dragOffset.floatValue = value }
    }
}
