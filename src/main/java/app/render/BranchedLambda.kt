/*
 * A single one-argument function object whose behaviour is picked by the branch number given at
 * construction. It covers draw callbacks, accessibility descriptions, form-state reducers, scroll
 * handling, color conversion and a drawn icon. Each call casts the captured value, and usually p1,
 * to the types that branch expects, then either returns a computed value or performs a side effect
 * and returns Unit. If a branch gets a captured value of the wrong type, the cast throws
 * ClassCastException. Branch 18 is the largest: it builds or reuses cached paths, bitmaps and a
 * draw context in the captured layer's PaintCache, then hands a draw block to the builder. The
 * companion helpers serve only branch 1's geometry.
 */
package app.render

import actions.Callback
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.os.Build
import animation.AnimatedContentScope
import animation.AnimatedState
import animation.PlaceholderLambda
import animation.TransitionState
import animationcore.LabComponents
import bitmaps.DrawnBitmapLambda
import cache.ResponseHolder
import drawing.node.DrawBuilder
import app.chat.ui2.ChatPageState
import app.chat.ui2.ChatRowModel
import chat.MessageDirection
import colorspace.ColorSpace
import colorspace.ColorSpaces
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.repository.MathHelpers
import com.cyrovia.app.data.repository.ShapeChecks
import com.cyrovia.app.feature.match.CreateMatchViewModel
import app.ui.components.ComposeWidgets
import app.viewmodel.actions.ContextMenuState
import contextmenu.MenuPosition
import app.chat.ui.VerificationScreens
import drawscope.DrawContext
import drawscope.DrawScope
import drawscope.Fill
import drawscope.Stroke
import effects.DrawLambda
import events.Event
import events.EventHandler
import font.TypefaceLoader
import font.TypefaceRequest
import app.format.Dimens
import foundation.DefaultEffectsCache
import foundation.DragTracker
import foundation.NestedScrollObserver
import foundation.PaintCache
import foundation.VectorDrawLambda
import foundation.VisualLayer
import geometry.Offset
import geometry.Offsets
import geometry.Rect
import geometry.RoundRect
import geometry.Size
import graphics.BlendFilterHelper
import graphics.Canvas
import graphics.Color2
import graphics.ColorFilterOp
import graphics.ImageBitmap
import graphics.ImagePainterSource
import graphics.MatrixUtils
import graphics.PathHolder
import graphics.PlaceholderPainterSource
import graphics.VectorPainterSource
import layout.Invalidatable
import listeners.ListenerHolder
import app.feature.match.BookingHelper
import app.feature.match.BookingMode
import app.feature.match.CostType
import app.feature.match.CreateMatchForm
import app.feature.match.CreditOption
import app.feature.match.FormKind
import matchform.SkillLevel
import app.media.Interpolation
import notifications.NotificationMarkers
import app.ui.callbacks.NotificationRowModel
import app.partner.ComposeUtils
import notifications.NotificationItem
import routes.RouteValidator
import app.ui.screens3.ScreenHelpers
import semantics.SemanticsHelpers
import semantics.SemanticsPropertyReceiver
import state.BlockListStateHolder
import transform.DrawTransform
import unit.FloatCompare
import unit.IntOffset
import unit.IntSize
import util.UiUtilsKtHolder
import vector.DrawDelegate
import app.viewmodel.ViewState
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlin.math.ceil

/** One-argument lambda shared by many call sites; [branch] selects the body, [isRunningProvider] is the captured value. */
class BranchedLambda(@JvmField val branch: Int, @JvmField val isRunningProvider: Any?) : Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * Branches 0 through 28 have their own bodies. Any other number falls to the final else, which
     * treats the captured value as a no-argument Callback.
     */
    override fun invoke(p1: Any?): Any? {
        when (this.branch) {
            28 -> {
                // Compares the pair's second element, taken as a nullable String, with the
                // captured value through compareNullable. p1 must be a Pair or the cast throws.
                return UiUtilsKtHolder.compareNullable((p1 as Pair<*, *>).second as String?, this.isRunningProvider as Comparable<*>?)
            }
            27 -> {
                val semantics = p1 as SemanticsPropertyReceiver
                val item = this.isRunningProvider as NotificationRowModel
                // listOfNotNull adds the unread marker only for unread rows and also drops any of
                // the other fields that are null. The joined description therefore never has empty
                // slots between the full-width comma separators.
                val text = listOfNotNull(
                    if (item.unread) "未读" else null,
                    item.title,
                    item.body,
                    item.time
                ).joinToString("，")
                SemanticsHelpers.setContentDescription(semantics, text)
                return Unit
            }
            26 -> {
                val key = p1 as String
                val state = this.isRunningProvider as NotificationItem
                // A route is returned only when the lookup finds one and RouteValidator accepts
                // it. A missing route and a rejected route both yield null, so callers cannot tell
                // them apart.
                val route = NotificationMarkers.lookup(state, key)
                return if (route != null && RouteValidator.isValid(route)) route else null
            }
            25 -> {
                val req = p1 as TypefaceRequest
                val loader = this.isRunningProvider as TypefaceLoader
                // Reloads the font with the same weight, style, synthesis and cache key but a null
                // first argument. It returns the value of the load result, not the result holder
                // itself.
                return loader.load(
                    TypefaceRequest(
                        null,
                        req.fontWeight,
                        req.fontStyle,
                        req.fontSynthesis,
                        req.resourceLoaderCacheKey
                    )
                ).value
            }
            24 -> {
                val event = p1 as Event
                val handler = this.isRunningProvider as EventHandler
                // dispatch runs before the optional onChange listener, so the listener sees the
                // event after the handler has processed it. A null onChange is skipped.
                handler.dispatch(event)
                handler.onChange?.invoke(event)
                return Unit
            }
            23 -> {
                val position = (p1 as Offset).packedValue
                val vm = this.isRunningProvider as ContextMenuState
                // Wraps the packed offset in a new MenuPosition and stores it in the status state,
                // replacing any earlier position.
                vm.status.value = MenuPosition(position)
                return Unit
            }
            22 -> {
                val decodeState = this.isRunningProvider as ResponseHolder
                // Only sets the failed flag; p1 is ignored.
                decodeState.failed = true
                return Unit
            }
            21 -> {
                val scope = p1 as DrawScope
                val delegate = this.isRunningProvider as DrawDelegate
                // Forwards the draw scope unchanged to the captured delegate.
                delegate.onDraw(scope)
                return Unit
            }
            20 -> {
                // Scroll by a delta: clamp to [0, max] and carry the fractional remainder in the accumulator
                val deltaY = (p1 as Number).toFloat()
                val observer = this.isRunningProvider as NestedScrollObserver
                val valueState = observer.valueState
                // The accumulator carries the sub-pixel leftover from earlier calls. Example:
                // value 10, delta 2.4, accumulator 0.3 and max 100 give raw 12.7 and consumed 2.7.
                // That rounds to 3 pixels, so the value becomes 13 and the accumulator -0.3.
                val raw = valueState.intValue + deltaY + observer.accumulator
                val clamped = MathHelpers.clamp(raw, 0.0f, observer.maxState.intValue.toFloat())
                val consumed = clamped - valueState.intValue
                val pixels = Math.round(consumed)
                valueState.intValue = valueState.intValue + pixels
                observer.accumulator = consumed - pixels
                // If no clamping happened, the whole delta is reported as consumed. Otherwise the
                // result is the distance actually moved toward the bound. Example: value 98, max
                // 100, delta 5 and accumulator 0 give raw 103, clamped 100, and a return of 2.
                return if (raw == clamped) deltaY else consumed
            }
            19 -> {
                val tracker = this.isRunningProvider as DragTracker
                // onDragEnd fires only while the tracker is active; this branch does not reset the
                // flag.
                if (tracker.active) tracker.onDragEnd.invoke()
                return Unit
            }
            18 -> {
                // Picks the border draw block for the outline the shape resolves to
                val builder = p1 as DrawBuilder
                val state = this.isRunningProvider as VisualLayer
                val radiusPx = builder.scale() * state.width
                // A negative scaled width, a NaN width or a zero smaller side all fail this test.
                // In that case the shared default effects block is installed and nothing else is
                // built.
                if (!(radiusPx >= 0.0f && Size.minDimension(builder.current.size) > 0.0f)) {
                    return builder.setDrawBlock(DefaultEffectsCache.instance)
                }
                val blurRadius = if (FloatCompare.equals(state.width, 0.0f)) 1.0f else ceil((builder.scale() * state.width).toDouble()).toFloat()
                val minDouble = ceil((Size.minDimension(builder.current.size) / 2f).toDouble()).toFloat()
                // drawRadius is the scaled width rounded up, with a width of exactly zero giving
                // 1. It is then capped at half the smaller side, rounded up. Example: scale 2,
                // width 3.2 and size 10x40 give ceil(6.4)=7 against ceil(5)=5, so drawRadius is 5.
                val drawRadius = minOf(blurRadius, minDouble)
                val halfRadius = drawRadius / 2f
                val drawOffset = Offsets.pack(halfRadius, halfRadius)
                val drawSize = MathHelpers.size(Size.width(builder.current.size) - drawRadius, Size.height(builder.current.size) - drawRadius)
                val strokeWidth = drawRadius * 2f
                // strokeWidth is twice drawRadius. When it exceeds the smaller side, clipToBounds
                // is set and the branches below fill or clip instead of drawing an inset stroke.
                // With drawRadius 5 on a 10x40 size, 10 is not greater than 10, so the inset
                // stroke is kept.
                val clipToBounds = strokeWidth > Size.minDimension(builder.current.size)
                // The resolved outline must be one of three source types. Any other type reaches
                // the NoWhenBranchMatchedException at the end of this branch.
                val brushResult = state.shape.resolve(builder.current.size, builder.current.layoutDirection, builder)
                if (brushResult is ImagePainterSource) {
                    val imgPainter = brushResult.painter
                    val bGPainter = state.brush
                    if (clipToBounds) {
                        // When the stroke covers the whole shape, DrawLambda branch 25 draws it
                        // directly and the offscreen bitmap is skipped.
                        return builder.setDrawBlock(DrawLambda(25, brushResult, bGPainter))
                    }
                    val colorFilter: ColorFilterOp?
                    val bitmapConfig: Int
                    // A brush with a value gets a tint filter with mode 5. The filter is built
                    // through BlendFilterHelper on API 29 and above, and as a
                    // PorterDuffColorFilter below that. The bitmap config is 1 with a brush and 0
                    // with no brush and no filter.
                    if (bGPainter != null) {
                        val tint = bGPainter.value
                        colorFilter = ColorFilterOp(
                            tint,
                            5,
                            if (Build.VERSION.SDK_INT >= 29) BlendFilterHelper.create(tint, 5)
                            else PorterDuffColorFilter(MatrixUtils.toArgb(tint), MatrixUtils.toPorterDuffMode(5))
                        )
                        bitmapConfig = 1
                    } else {
                        bitmapConfig = 0
                        colorFilter = null
                    }
                    // The painter is cast to PathHolder. Its bounds RectF is created once, reused,
                    // and refilled from the path on every call.
                    val path = imgPainter as PathHolder
                    if (path.bounds == null) {
                        path.bounds = RectF()
                    }
                    val pathRect = path.bounds!!
                    path.path.computeBounds(pathRect, true)
                    val left = pathRect.left
                    val top = pathRect.top
                    val rect = Rect(left, top, pathRect.right, pathRect.bottom)
                    if (state.cache == null) state.cache = PaintCache()
                    val bitmapPool = state.cache!!
                    var bitmapReq = bitmapPool.borderPath
                    if (bitmapReq == null) {
                        bitmapReq = MatrixUtils.newPathHolder()
                        bitmapPool.borderPath = bitmapReq
                    }
                    // The pooled borderPath is reset before use, so geometry from an earlier call
                    // never carries over. It is then rebuilt from the bounds rectangle combined
                    // with the outline using op 0.
                    bitmapReq.reset()
                    bitmapReq.addRect(rect)
                    bitmapReq.combine(bitmapReq, imgPainter, 0)
                    val imageBitmap = Ref.ObjectRef<ImageBitmap>()
                    val bitmapPacked = ScreenHelpers.packIntPair(
                        ceil(rect.width().toDouble()).toFloat().toInt(),
                        ceil(rect.height().toDouble()).toFloat().toInt()
                    )
                    val pool = state.cache!!
                    val cachedBitmap = pool.imageBitmap
                    val cachedCanvas = pool.canvas
                    val existingConfig = cachedBitmap?.config()
                    // The cached bitmap counts as compatible when its config is 0. Otherwise it
                    // counts only when a bitmap exists and its config equals the requested one.
                    val compatibleConfig = if (existingConfig == null || existingConfig != 0) {
                        val currentConfig = cachedBitmap?.config()
                        currentConfig != null && bitmapConfig == currentConfig
                    } else {
                        true
                    }
                    val bmp: ImageBitmap
                    val canvas: Canvas
                    // The cached bitmap and canvas are reused only if both exist, the current size
                    // fits inside the bitmap and the config is compatible. Otherwise a new bitmap
                    // sized to the rounded-up path bounds replaces both in the pool.
                    if (cachedBitmap != null && cachedCanvas != null &&
                        !(Size.width(builder.current.size) > cachedBitmap.bitmap.width) &&
                        !(Size.height(builder.current.size) > cachedBitmap.bitmap.height) &&
                        compatibleConfig
                    ) {
                        bmp = cachedBitmap
                        canvas = cachedCanvas
                    } else {
                        // The packed pair holds the width in the high 32 bits and the height in
                        // the low 32 bits, so a 12 by 8 pair unpacks to 12 and 8.
                        bmp = MatrixUtils.createImageBitmap((bitmapPacked shr 32).toInt(), (bitmapPacked and 0xFFFFFFFFL).toInt(), bitmapConfig)
                        pool.imageBitmap = bmp
                        canvas = MatrixUtils.canvasOf(bmp)
                        pool.canvas = canvas
                    }
                    // The pool's DrawContext is shared across calls. Its density, layout
                    // direction, canvas and size are saved here and restored after drawing.
                    // Without the restore, the context would keep pointing at this bitmap's
                    // canvas.
                    var offscreenCtx = pool.drawScope
                    if (offscreenCtx == null) {
                        offscreenCtx = DrawContext()
                        pool.drawScope = offscreenCtx
                    }
                    val canvasContext = offscreenCtx.canvasContext
                    val params = offscreenCtx.params
                    val sizeLong = ScreenHelpers.packedToLong(bitmapPacked)
                    val layoutDirection = builder.current.layoutDirection
                    val prevDensity = params.density
                    val prevLayoutDirection = params.layoutDirection
                    val prevCanvas = params.canvas
                    val prevSize = params.size
                    params.density = builder
                    params.layoutDirection = layoutDirection
                    params.canvas = canvas
                    params.size = sizeLong
                    canvas.save()
                    // Paints the full bitmap size with Color2.Unspecified before the outline is
                    // drawn.
                    offscreenCtx.drawRect(Color2.Unspecified, size = sizeLong)
                    // Translates by the negative bounds origin so the path's top-left lands at the
                    // bitmap origin. The outer finally block reverses this translation even if
                    // drawing throws.
                    val tx = -left
                    val ty = -top
                    (canvasContext.transform as DrawTransform).translate(tx, ty)
                    try {
                        offscreenCtx.drawPath(imgPainter, bGPainter, style = Stroke(strokeWidth))
                        // The combined path is drawn scaled up by one pixel per dimension about
                        // the center; for example, a 100-wide bitmap uses 101/100 = 1.01. The
                        // inner save, restore and size reset undo this scale before the
                        // translation is reversed.
                        val kScaleW = (Size.width(offscreenCtx.size) + 1.0f) / Size.width(offscreenCtx.size)
                        val kScaleH = (Size.height(offscreenCtx.size) + 1.0f) / Size.height(offscreenCtx.size)
                        val pivot = offscreenCtx.center
                        val savedSize = canvasContext.getSize()
                        canvasContext.getCanvas().save()
                        try {
                            (canvasContext.transform as DrawTransform).scale(kScaleW, kScaleH, pivot)
                            offscreenCtx.drawPath(bitmapReq, bGPainter, blendMode = 0)
                        } finally {
                            canvasContext.getCanvas().restore()
                            canvasContext.setSize(savedSize)
                        }
                    } finally {
                        (canvasContext.transform as DrawTransform).translate(-tx, -ty)
                    }
                    canvas.restore()
                    params.density = prevDensity
                    params.layoutDirection = prevLayoutDirection
                    params.canvas = prevCanvas
                    params.size = prevSize
                    // prepareToDraw runs once the canvas and params are restored. The bitmap then
                    // goes into an ObjectRef for the draw block, together with the bounds, the
                    // packed size and the optional filter.
                    bmp.bitmap.prepareToDraw()
                    imageBitmap.element = bmp
                    return builder.setDrawBlock(DrawnBitmapLambda(rect, imageBitmap, bitmapPacked, colorFilter))
                }
                if (brushResult is VectorPainterSource) {
                    val bGPainter = state.brush
                    val vectorPainter = brushResult.painter
                    // A shape that ShapeChecks.isSimple accepts is drawn directly from its
                    // top-left radius and the precomputed inset geometry, and no path is built.
                    if (ShapeChecks.isSimple(vectorPainter)) {
                        val cornerRadius = vectorPainter.topLeftRadius
                        val stroke = Stroke(drawRadius)
                        return builder.setDrawBlock(VectorDrawLambda(clipToBounds, bGPainter, cornerRadius, halfRadius, drawRadius, drawOffset, drawSize, stroke))
                    }
                    // This branch uses the same pooled borderPath field as the image branch, so
                    // one path object is reused whichever outline type a layer resolves to.
                    if (state.cache == null) state.cache = PaintCache()
                    val pool = state.cache!!
                    var r = pool.borderPath
                    if (r == null) {
                        r = MatrixUtils.newPathHolder()
                        pool.borderPath = r
                    }
                    r.reset()
                    r.addRoundRect(vectorPainter)
                    if (!clipToBounds) {
                        // The inner rounded rect is inset by drawRadius on every side, and each
                        // corner radius goes through shrinkSize. It is allocated fresh on every
                        // call, unlike the pooled borderPath, and is combined into it with op 0.
                        val shrinkPath = MatrixUtils.newPathHolder()
                        val right = vectorPainter.width() - drawRadius
                        val bottom = vectorPainter.height() - drawRadius
                        val tl = VerificationScreens.shrinkSize(vectorPainter.topLeftRadius, drawRadius)
                        val tr = VerificationScreens.shrinkSize(vectorPainter.topRightRadius, drawRadius)
                        val bl = VerificationScreens.shrinkSize(vectorPainter.bottomLeftRadius, drawRadius)
                        val br = VerificationScreens.shrinkSize(vectorPainter.bottomRightRadius, drawRadius)
                        shrinkPath.addRoundRect(RoundRect(drawRadius, drawRadius, right, bottom, tl, tr, br, bl))
                        r.combine(r, shrinkPath, 0)
                    }
                    return builder.setDrawBlock(DrawLambda(26, r, bGPainter))
                }
                if (brushResult is PlaceholderPainterSource) {
                    val bGPainter = state.brush
                    // With clipToBounds, the whole size is filled from the origin. Otherwise a
                    // stroke of width drawRadius is drawn at drawOffset with drawSize.
                    val topLeftOffset = if (clipToBounds) 0L else drawOffset
                    val strokeSize = if (clipToBounds) builder.current.size else drawSize
                    val drawStyle = if (clipToBounds) Fill else Stroke(drawRadius)
                    return builder.setDrawBlock(PlaceholderLambda(bGPainter, topLeftOffset, strokeSize, drawStyle, 1))
                }
                throw NoWhenBranchMatchedException()
            }
            17 -> {
                val view = this.isRunningProvider as ListenerHolder
                val data = p1
                // Each entry's callback receives the same p1 plus the argument stored in that
                // entry, and the callbacks run in list order.
                for (i in view.entries.indices) {
                    val entry = view.entries[i]
                    entry.callback.invoke(data, entry.argument)
                }
                return Unit
            }
            16 -> {
                val semantics = p1 as SemanticsPropertyReceiver
                val item = this.isRunningProvider as ChatRowModel
                // The description is the title, then the group tag if present, a greeting marker
                // for incoming greetings, the preview, and the unread count only when it is
                // positive. All parts are joined with full-width commas.
                val text = buildString {
                    append(item.title)
                    item.groupTag?.let { append("，$it") }
                    if (item.greeting == MessageDirection.Incoming) append("，打招呼")
                    append("，${item.preview}")
                    if (item.unreadCount > 0) append("，${item.unreadCount} 条未读")
                }
                SemanticsHelpers.setContentDescription(semantics, text)
                return Unit
            }
            15 -> {
                val activityId = p1 as String
                val state = this.isRunningProvider as ChatPageState
                // Returns whether the captured set of signed-up ids contains p1.
                return state.signedUpActivityIds.contains(activityId)
            }
            14 -> {
                val transitionState = this.isRunningProvider as TransitionState
                // Ignores p1 and only refreshes the captured transition state.
                transitionState.refresh()
                return Unit
            }
            13 -> {
                val tracker = this.isRunningProvider as Invalidatable
                // Ignores p1 and only notifies the captured tracker that drawing completed.
                tracker.onDrawComplete()
                return Unit
            }
            12 -> {
                val lab = p1 as LabComponents
                // Lightness and alpha are clamped to 0..1, and the a and b channels to -0.5..0.5,
                // before packing in Oklab. The packed color is then converted into the captured
                // color space. For example, a lightness of 1.2 and an a of -0.7 become 1.0 and
                // -0.5.
                val lightness = lab.lightness.coerceIn(0.0f, 1.0f)
                val aChannel = lab.aChannel.coerceIn(-0.5f, 0.5f)
                val bChannel = lab.bChannel.coerceIn(-0.5f, 0.5f)
                val alpha = lab.alpha.coerceIn(0.0f, 1.0f)
                val packed = MatrixUtils.oklab(lightness, aChannel, bChannel, alpha, ColorSpaces.Oklab)
                return Color2(Color2.convert(packed, this.isRunningProvider as ColorSpace))
            }
            11 -> {
                val transition = this.isRunningProvider as AnimatedState
                // Returns the current state as read at call time; p1 is ignored.
                return transition.currentState
            }
            10 -> {
                val scope = this.isRunningProvider as AnimatedContentScope
                // Looks up the recorded size for the state p1. A state with no entry gives IntSize
                // with packed value 0.
                val sizeState = scope.targetSizes.get(p1) as BlockListStateHolder?
                val size = if (sizeState != null) (sizeState.value as IntSize).packedValue else 0L
                return IntSize(size)
            }
            9 -> {
                val setting = p1 as CreateMatchForm
                val level = this.isRunningProvider as SkillLevel
                // Toggles the tapped level, using ordinals and the min and max of the current
                // selection. Take a selection with min 2 and max 5. Tapping 2 gives
                // levelsBetween(3, 5) and tapping 5 gives levelsBetween(2, 4). Tapping a selected
                // level in between collapses the selection to that level alone. Tapping 0 gives
                // levelsBetween(0, 5) and tapping 7 gives levelsBetween(2, 7). Tapping the only
                // selected level clears the selection, and an empty selection starts with the
                // tapped level.
                val newLevels = if (setting.levels.isEmpty()) {
                    setOf(level)
                } else {
                    val minLvl = setting.levels.minOf { it.ordinal }
                    val maxLvl = setting.levels.maxOf { it.ordinal }
                    val chosenLvl = level.ordinal
                    when {
                        level in setting.levels && setting.levels.size == 1 -> emptySet()
                        level in setting.levels && chosenLvl == minLvl -> BookingHelper.levelsBetween(chosenLvl + 1, maxLvl)
                        level in setting.levels && chosenLvl == maxLvl -> BookingHelper.levelsBetween(minLvl, chosenLvl - 1)
                        level in setting.levels -> setOf(level)
                        chosenLvl < minLvl -> BookingHelper.levelsBetween(chosenLvl, maxLvl)
                        else -> BookingHelper.levelsBetween(minLvl, chosenLvl)
                    }
                }
                return setting.copy(levels = newLevels)
            }
            8 -> {
                val entry = p1 as CreateMatchForm
                val kind = this.isRunningProvider as FormKind
                // Capacity is rounded for the new kind first. The court list is then fitted to the
                // unit count derived from that rounded capacity, so kind, capacity and courts
                // change together in one copy.
                val cap = BookingHelper.roundCount(entry.capacity, kind)
                return entry.copy(kind = kind, capacity = cap, courtNumbers = BookingHelper.fitToSize(BookingHelper.countUnits(cap, kind), entry.courtNumbers))
            }
            7 -> {
                val entry = p1 as CreateMatchForm
                val credit = this.isRunningProvider as CreditOption
                // Branches 7 down to 4 each replace one form field through copy and leave the rest
                // of the form unchanged.
                return entry.copy(credit = credit)
            }
            6 -> {
                val entry = p1 as CreateMatchForm
                val cost = this.isRunningProvider as CostType
                return entry.copy(costType = cost)
            }
            5 -> {
                val entry = p1 as CreateMatchForm
                val mode = this.isRunningProvider as BookingMode
                return entry.copy(bookingMode = mode)
            }
            4 -> {
                val entry = p1 as CreateMatchForm
                val selection = this.isRunningProvider as LocationSelection
                return entry.copy(area = selection)
            }
            3 -> {
                val permissions = p1 as Map<*, *>
                val vm = this.isRunningProvider as CreateMatchViewModel
                // If any entry in the permission result is true, the view model locates first and
                // then opens the map. An empty map or all false values open the map directly. Each
                // value must be a Boolean or the cast throws.
                if (permissions.values.any { it as Boolean }) vm.locateThenOpenMap() else vm.openMap()
                return Unit
            }
            2 -> {
                // Rounds the view state's current offset to an int and packs it as the first
                // component of an IntOffset, with 0 as the second component; p1 is ignored.
                val intPair = ScreenHelpers.roundFloatToInt((this.isRunningProvider as ViewState).currentOffset())
                return IntOffset(ComposeUtils.packIntPair(intPair, 0))
            }
            1 -> {
                val scope = p1 as DrawScope
                // All geometry is given as fractions of the smaller side, so the icon scales with
                // the canvas. For minSize 100, the trapezoid runs through (30,30), (70,30),
                // (81,72) and (19,72).
                val minSize = Size.minDimension(scope.size)
                val themeObj = this.isRunningProvider as ColorScheme
                val scale = themeObj.ball
                val strip = Color2.withAlpha(themeObj.green, 0.55f)
                val stroke = scope.toPx(ComposeWidgets.IconBadge)
                val path = MatrixUtils.newPathHolder()
                val corner = 0.3f * minSize
                path.path.moveTo(corner, corner)
                path.lineTo(0.7f * minSize, corner)
                val baseY = 0.72f * minSize
                path.lineTo(0.81f * minSize, baseY)
                path.lineTo(0.19f * minSize, baseY)
                path.path.close()
                scope.drawPath(path, strip, 1.0f, Stroke(stroke))
                val markers = listOf(0.38f, 0.6f)
                for (fy in markers) {
                    // For each marker row, scaleFactor gives the half-width. For example,
                    // scaleFactor(0.38) is about 0.221, so that line spans about 0.279 to 0.721 of
                    // minSize.
                    val start = packOffset(minSize, 0.5f - scaleFactor(fy), fy)
                    val end = packOffset(minSize, scaleFactor(fy) + 0.5f, fy)
                    scope.drawLine(strip, start, end, stroke)
                }
                // A center line joins the two marker rows at x 0.5.
                scope.drawLine(strip, packOffset(minSize, 0.5f, 0.38f), packOffset(minSize, 0.5f, 0.6f), stroke)
                // The middle row at 0.48 is widened by 0.03 on each side, giving a half-width of
                // about 0.277. It is drawn in full-opacity green with its own stroke width.
                val midHalf = scaleFactor(0.48f) + 0.03f
                val midStart = packOffset(minSize, 0.5f - midHalf, 0.48f)
                val midEnd = packOffset(minSize, midHalf + 0.5f, 0.48f)
                scope.drawLine(themeObj.green, midStart, midEnd, scope.toPx(ComposeWidgets.LargeSpacing))
                val ballRadius = scope.toPx(Dimens.Dp12Alt3) / 2
                // The ball's center sits at 0.64 of minSize horizontally and one radius above
                // baseY, so the ball rests on the base line. The glow brush fades from the ball
                // color at alpha 0.55 to alpha 0 over three radii. The glow is drawn first, so the
                // ball covers its center.
                val ballCenter = Offsets.pack(minSize * 0.64f, baseY - ballRadius)
                val glowRadius = 3.0f * ballRadius
                val glowBrush = Interpolation.createBrush(listOf(Color2(Color2.withAlpha(scale, 0.55f)), Color2(Color2.withAlpha(scale, 0.0f))), ballCenter, glowRadius)
                scope.drawCircle(glowBrush, glowRadius, ballCenter)
                scope.drawCircle(themeObj.ball, ballRadius, ballCenter)
                return Unit
            }
            // Returns p1 as text. When p1 is the captured object itself, it returns the fixed
            // string (this) instead.
            0 -> if (p1 === this.isRunningProvider) return "(this)" else return p1.toString()
            else -> {
                // Any branch number not listed above lands here, calls the captured value as a
                // no-argument Callback and ignores p1.
                val callback = this.isRunningProvider as Callback
                callback.invoke()
                return Unit
            }
        }
    }

    companion object {
        @JvmStatic
        fun scaleFactor(fy: Float): Float {
            // Maps a row fraction linearly to a half-width. For example, 0.3 gives 0.2 and 0.72
            // gives 0.31, so lower rows get wider lines.
            val t = (fy - 0.3f) * 0.11f / 0.42000002f + 0.2f
            return t
        }

        @JvmStatic
        fun packOffset(minSize: Float, fx: Float, fy: Float): Long {
            // Scales both fractions by minSize into a packed offset. For example, minSize 100 with
            // fx 0.5 and fy 0.38 gives (50, 38).
            return Offsets.pack(fx * minSize, fy * minSize)
        }
    }
}
