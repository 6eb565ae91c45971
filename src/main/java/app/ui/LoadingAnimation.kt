/*
 * Draws a looping loading scene: line strokes that draw themselves in, a dashed net, a ball
 * hopping between pseudo-random points on alternating sides with a fading trail, and a sweeping
 * glow band. drawIndicator keeps a remembered progress clock in seconds and passes that state and
 * the light colours to a remembered Canvas draw block. A launched effect advances the clock each
 * frame unless the flag the function reads from the theme stops it. The draw functions take a time
 * in seconds and the canvas size packed in a Long, with the width's float bits high and the
 * height's low.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import app.dispatch.SwitchLambda
import app.format.Dimens
import app.format.StatusBarTheme
import app.theme.ColorScheme
import app.ui.util.composeWith
import com.cyrovia.app.data.repository.AppHelpers
import kotlinx.coroutines.CoroutineScope

object LoadingAnimation {

    val lineStrokeWidth = Dimens.Ratio1Point4.dp
    val netStrokeWidth = Dimens.Ratio2Point2.dp
    val netDashLength = Dimens.Dp3Alt
    val sweepHeight = Dimens.Dp40Alt
    val rippleRadius = Dimens.Dp4Alt2
    val rippleStrokeWidth = Dimens.Dp1Point5Alt
    /**
     * markSize and shadowSize each hold two dimensions.
     */
    val markSize = DpSize(Dimens.Dp12Alt, Dimens.Dp8)
    val trailRadius = Dimens.Dp6Alt
    val shadowSize = DpSize(Dimens.Dp12Alt2, Dimens.Dp6Alt2)
    val glowRadius = Dimens.Dp22
    val ballRadius = Dimens.Dp7

    @JvmStatic
    fun drawIndicator(modifier: Modifier, composer: Composer, changed: Int) {
        var nextModifier: Modifier
        val composerImpl = composer.startRestartGroup(2058168745)
        // changed or 6 sets bit 1, and and 11 keeps bits 0, 1 and 3, so the result is 2 only when
        // bits 0 and 3 are clear. The restart lambda passes changed or 1, which gives 3, so a
        // restart always reruns the body.
        if (((changed or 6) and 11) == 2 && composerImpl.skipping) {
            composerImpl.skipToGroupEnd()
            nextModifier = modifier
        } else {
            val colors = composerImpl.consume(StatusBarTheme.localLightColors)
            val boolValue = composerImpl.consume(StatusBarTheme.localShapes)
            val booleanValue = boolValue
            composerImpl.startReplaceGroup(-299816124)
            var progressSlot = composerImpl.rememberedValue()
            val emptyState = Composer.Empty
            // Composer.Empty marks an unfilled slot, so the state is created once and reused after
            // that. Left at 6.1, drawBars gets 6.1 / 1.6, which is over 1, so it draws every
            // stroke and the net.
            if (progressSlot === emptyState) {
                progressSlot = mutableFloatStateOf(6.1f)
                composerImpl.updateRememberedValue(progressSlot)
            }
            val progress = progressSlot as MutableFloatState
            composerImpl.endReplaceGroup()
            composerImpl.startReplaceGroup(-299812908)
            val visibleChanged = composerImpl.changed(booleanValue)
            var effectSlot = composerImpl.rememberedValue()
            // The block is rebuilt only when the flag changes. LaunchedEffect is keyed on the flag
            // and the block, so a change cancels the running clock. While the flag is true, the
            // new block does nothing and progress keeps its last value.
            if (visibleChanged || effectSlot === emptyState) {
                // Unless motion is reduced, progress runs on in seconds from the effect's first frame.
                val loadingProgressEffect: suspend CoroutineScope.() -> Unit = {
                    if (!booleanValue) {
                        // start is the first frame's time in nanoseconds; 1_500_000_000 ns later
                        // the clock reads 1.5.
                        val start = withFrameNanos { it }
                        while (true) withFrameNanos { progress.floatValue = (it - start) / 1_000_000_000f }
                    }
                }
                effectSlot = loadingProgressEffect
                composerImpl.updateRememberedValue(effectSlot)
            }
            @Suppress("UNCHECKED_CAST")
            val effect = effectSlot as suspend CoroutineScope.() -> Unit
            composerImpl.endReplaceGroup()
            composeWith(composerImpl) { LaunchedEffect(boolValue, effect) }
            val fillElement = Modifier.fillMaxSize()
            composerImpl.startReplaceGroup(-299802083)
            val colorsChanged = composerImpl.changed(colors)
            var drawSlot = composerImpl.rememberedValue()
            if (colorsChanged || drawSlot === emptyState) {
                drawSlot = SwitchLambda(20, progress, colors)
                composerImpl.updateRememberedValue(drawSlot)
            }
            @Suppress("UNCHECKED_CAST")
            val onDraw = drawSlot as DrawScope.() -> Unit
            composerImpl.endReplaceGroup()
            composeWith(composerImpl) { Canvas(fillElement, onDraw) }
            nextModifier = Modifier
        }
        composerImpl.endRestartGroup()?.updateScope { c, _ -> drawIndicator(nextModifier, c, changed or 1) }
    }

    @JvmStatic
    fun drawBars(drawScope: DrawScope, time: Float, size: Long, colors: ColorScheme) {
        val strokeOffset = IconPaths.strokeOffset
        // fMin is the build-in fraction and reaches 1 at 1.6 seconds; time 0.8 gives 0.5.
        val fMin = minOf(1.0f, time / 1.6f)
        val lineColor = colors.onCourt.copy(alpha = 0.35f)
        val extent = Size(Float.fromBits((size shr 32).toInt()), Float.fromBits(size.toInt()))
        for ((index, obj) in IconPaths.iconStrokes.withIndex()) {
            val stroke = obj as FloatArray
            // Each stroke holds four fractions of the extent: x0, y0, x1 and y1. Stroke i begins
            // once count times fMin passes 0.6 times i, and it is full one unit later. With three
            // strokes and fMin 0.5, stroke 2 gets 1.5 - 1.2 = 0.3 of its length.
            val fraction = AppHelpers.coerceInFloat((IconPaths.iconStrokes.size * fMin) - (index * 0.6f), 0.0f, 1.0f)
            if (!(fraction <= 0.0f)) {
                val start = Offset(extent.width * stroke[0], extent.height * stroke[1])
                val startX = stroke[0]
                val end = Offset(extent.width * lerp(startX, stroke[2], fraction), extent.height * lerp(stroke[1], stroke[3], fraction))
                drawScope.drawLine(lineColor, start, end, with(drawScope) { lineStrokeWidth.toPx() })
            }
        }
        // The net is drawn only once fMin reaches 1. Its dash and gap are equal, and it spans
        // -0.56 to 0.56 of the width along y 0.
        if (fMin >= 1.0f) {
            val dashLength = with(drawScope) { netDashLength.toPx() }
            val netColor = colors.onCourt.copy(alpha = 0.7f)
            val netStart = Offset(extent.width * (-0.56f), 0.0f)
            val netEnd = Offset(extent.width * 0.56f, 0.0f)
            val netWidth = with(drawScope) { netStrokeWidth.toPx() }
            val intervals = floatArrayOf(dashLength, dashLength)
            drawScope.drawLine(netColor, netStart, netEnd, netWidth, pathEffect = PathEffect.dashPathEffect(intervals, 0.0f))
        }
    }

    @JvmStatic
    fun drawTrail(drawScope: DrawScope, time: Float, size: Long, colors: ColorScheme) {
        val strokeOffset = IconPaths.strokeOffset
        // bounce counts the finished 1.3 second hops, and phase is the fraction of the current
        // hop; at time 6.1, bounce is 4 and phase is 0.9 / 1.3, about 0.69.
        val bounce = kotlin.math.floor(time / 1.3f).toInt()
        val phase = (time % 1.3f) / 1.3f
        // Marks are drawn for up to the last five bounces, each fading out 4 seconds after it
        // lands. At time 6.1, marks 0 and 1 are skipped and mark 4, aged 0.9, has fade 0.775.
        // Ripple rings grow 22 dp a second and wrap every 30 dp.
        for (mark in maxOf(0, bounce - 4)..bounce) {
            val age = time - (mark * 1.3f)
            val fade = maxOf(0.0f, 1.0f - (age / 4.0f))
            if (!(fade <= 0.0f)) {
                val markPosition = dotPosition(mark, size)
                val ripple = (age * 22.0f) % 30.0f
                with(drawScope) {
                    drawCircle(colors.ball.copy(alpha = (1.0f - (ripple / 30.0f)) * (0.9f * fade)), (rippleRadius + ripple.dp).toPx(), markPosition, style = Stroke(rippleStrokeWidth.toPx()))
                    val markPixels = markSize.toSize()
                    // Offset by half the size so the mark is centred on its point.
                    drawOval(colors.ball.copy(alpha = fade), Offset(markPosition.x - (markPixels.width / 2.0f), markPosition.y - (markPixels.height / 2.0f)), markPixels)
                }
            }
        }
        val from = dotPosition(bounce, size)
        val to = dotPosition(bounce + 1, size)
        val arcHeight = with(drawScope) { IconPaths.strokeOffset.dp.toPx() }
        // The trail is nineteen dots, drawn farthest first so the nearer ones paint over them,
        // each 0.018 of a hop behind the next. They run from 0.55 alpha at full size down to
        // transparent at a quarter size.
        for (step in 18 downTo 0) {
            drawScope.drawCircle(colors.ball.copy(alpha = (1.0f - (step / 18.0f)) * 0.55f), (1.0f - (step / 24.0f)) * with(drawScope) { trailRadius.toPx() }, interpolatePoint(from, to, arcHeight, maxOf(0.0f, phase - (0.018f * step))))
        }
        val fromY = from.y
        val shadowCenter = Offset((to.x - from.x) * phase + from.x, ((to.y - fromY) * phase) + fromY)
        val shadowPixels = with(drawScope) { shadowSize.toSize() }
        drawScope.drawOval(colors.shadow.copy(alpha = 0.4f), Offset(shadowCenter.x - (shadowPixels.width / 2.0f), shadowCenter.y - (shadowPixels.height / 2.0f)), shadowPixels)
        val ballCenter = interpolatePoint(from, to, arcHeight, phase)
        val glow = with(drawScope) { glowRadius.toPx() }
        drawScope.drawCircle(Brush.radialGradient(listOf(colors.ball.copy(alpha = 0.55f), colors.ball.copy(alpha = 0.0f)), ballCenter, glow), glow, ballCenter)
        drawScope.drawCircle(colors.ball, with(drawScope) { ballRadius.toPx() }, ballCenter)
    }

    // Hash-based pseudo-random bounce point, alternating between the two halves of the court.
    @JvmStatic
    fun dotPosition(index: Int, size: Long): Offset {
        val strokeOffset = IconPaths.strokeOffset
        // Even indices land at positive y and odd ones at negative y. A scaled sine's fractional
        // part gives x within ±0.35 of the width and a y of 0.12 to 0.42 of the height. An index
        // always maps to the same point, so landed marks stay put.
        val side = if (index % 2 == 0) 1.0f else -1.0f
        val seed = index.toDouble()
        val noiseX = Math.sin(seed * 999.1) * 43758.5
        val x = ((noiseX - Math.floor(noiseX) - 0.5) * 0.7).toFloat()
        val noiseY = Math.sin((seed + 7.0) * 999.1) * 43758.5
        val unit = Offset(x, ((noiseY - Math.floor(noiseY)).toFloat() * 0.3f + 0.12f) * side)
        val scaledX = Float.fromBits((size shr 32).toInt()) * unit.x
        return Offset(scaledX, Float.fromBits(size.toInt()) * unit.y)
    }

    // Linear interpolation between two points, lifted by a sine arc of the given amplitude.
    @JvmStatic
    fun interpolatePoint(a: Offset, b: Offset, amplitude: Float, t: Float): Offset {
        // The lift is subtracted so that it points up the screen. t 0 gives a, t 1 gives about b,
        // and the lift peaks at amplitude when t is 0.5.
        return Offset((t * (b.x - a.x)) + a.x, ((t * (b.y - a.y)) + a.y) - (Math.sin(t * 3.141592653589793).toFloat() * amplitude))
    }

    @JvmStatic
    fun drawBaseline(drawScope: DrawScope, time: Float, size: Long, colors: ColorScheme) {
        val width = Float.fromBits((size shr 32).toInt())
        // The band's bottom moves from -0.6 to 0.6 of the height and wraps every 1 / 0.35 seconds,
        // about 2.86; at time 1 it sits at 0.35 × 1.2 - 0.6 = -0.18.
        val bottom = Float.fromBits(size.toInt()) * (0.35f * time % 1.0f * 1.2f - 0.6f)
        val height = with(drawScope) { sweepHeight.toPx() }
        val colorStops = listOf(colors.ball.copy(alpha = 0.0f), colors.ball.copy(alpha = 0.12f))
        val top = bottom - height
        drawScope.drawRect(Brush.verticalGradient(colorStops, top, bottom), Offset(-width / 2.0f, top), Size(Float.fromBits(AppHelpers.packFloats(width, height).shr(32).toInt()), height))
    }
}
