package app.render

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import app.chat.ui2.ChatPageState
import app.chat.ui2.ChatRowModel
import app.feature.match.BookingHelper
import app.feature.match.BookingMode
import app.feature.match.CostType
import app.feature.match.CreateMatchForm
import app.feature.match.CreditOption
import app.feature.match.FormKind
import app.format.Dimens
import app.home.ui.SkillLevel
import app.theme.ColorScheme
import app.ui.callbacks.NotificationRowModel
import app.ui.components.ComposeWidgets
import app.viewmodel.actions.ContextMenuState
import app.viewmodel.actions.ContextMenuStatus
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.feature.match.CreateMatchViewModel
import notifications.NotificationItem
import notifications.NotificationMarkers
import routes.RouteValidator
import kotlin.jvm.internal.Lambda

/** One-argument lambda shared by many call sites; [branch] selects the body, [isRunningProvider] is the captured value. */
class BranchedLambda(@JvmField val branch: Int, @JvmField val isRunningProvider: Any?) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (this.branch) {
            28 -> {
                return compareValues((p1 as Pair<*, *>).second as String?, this.isRunningProvider as String?)
            }
            27 -> {
                val semantics = p1 as SemanticsPropertyReceiver
                val item = this.isRunningProvider as NotificationRowModel
                // Null parts are dropped, and the unread marker is added only when the item is
                // unread.
                val text = listOfNotNull(
                    if (item.unread) "未读" else null,
                    item.title,
                    item.body,
                    item.time
                ).joinToString("，")
                semantics.contentDescription = text
                return Unit
            }
            26 -> {
                val key = p1 as String
                val state = this.isRunningProvider as NotificationItem
                val route = NotificationMarkers.lookup(state, key)
                // A route is returned only if a marker exists and passes RouteValidator; otherwise
                // the result is null.
                return if (route != null && RouteValidator.isValid(route)) route else null
            }
            // Kinds 25, 24, 22, 21, 20, 19, 18, 17, 14, 13, 12, 11, 10 and 2 were library lambdas (Compose's font
            // loading, vector drawing, scroll, drag, border, transition and colour code) that R8 merged into this
            // class; their targets' members are private to the libraries, which run their own.
            23 -> {
                val position = p1 as Offset
                val vm = this.isRunningProvider as ContextMenuState
                vm.status = ContextMenuStatus.Open(position)
                return Unit
            }
            16 -> {
                val semantics = p1 as SemanticsPropertyReceiver
                val item = this.isRunningProvider as ChatRowModel
                val text = buildString {
                    append(item.title)
                    // The group tag, greeting marker and unread count appear only when present,
                    // incoming, or above zero.
                    item.groupTag?.let { append("，$it") }
                    if (item.greeting != null) append("，打招呼")
                    append("，${item.preview}")
                    if (item.unreadCount > 0) append("，${item.unreadCount} 条未读")
                }
                semantics.contentDescription = text
                return Unit
            }
            15 -> {
                val activityId = p1 as String
                val state = this.isRunningProvider as ChatPageState
                return state.signedUpActivityIds.contains(activityId)
            }
            9 -> {
                val setting = p1 as CreateMatchForm
                val level = this.isRunningProvider as SkillLevel
                // Reading the branches in order: with nothing selected, the tapped level becomes
                // the whole selection. Tapping the only selected level clears it. Tapping a
                // selected end trims that end, and tapping a selected middle level keeps just that
                // level. Tapping outside the range extends it to the tapped level. For example,
                // from ordinals 2..4, tapping 2 gives 3..4, tapping 3 gives {3}, and tapping 6
                // gives 2..6.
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
                val cap = BookingHelper.roundCount(entry.capacity, kind)
                // Capacity is rounded for the new kind, and the court list is resized to the
                // number of units that capacity needs.
                return entry.copy(kind = kind, capacity = cap, courtNumbers = BookingHelper.fitToSize(BookingHelper.countUnits(cap, kind), entry.courtNumbers))
            }
            7 -> {
                val entry = p1 as CreateMatchForm
                val credit = this.isRunningProvider as CreditOption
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
                // Locating runs first when any permission in the result was granted; if none were,
                // the map opens without locating.
                if (permissions.values.any { it as Boolean }) vm.locateThenOpenMap() else vm.openMap()
                return Unit
            }
            1 -> {
                val scope = p1 as DrawScope
                val minSize = scope.size.minDimension
                val themeObj = this.isRunningProvider as ColorScheme
                val scale = themeObj.ball
                val strip = themeObj.green.copy(alpha = 0.55f)
                val stroke = with(scope) { ComposeWidgets.SmallSpacing.toPx() }
                val path = Path()
                val corner = 0.3f * minSize
                path.moveTo(corner, corner)
                path.lineTo(0.7f * minSize, corner)
                val baseY = 0.72f * minSize
                path.lineTo(0.81f * minSize, baseY)
                path.lineTo(0.19f * minSize, baseY)
                path.close()
                scope.drawPath(path, strip, 1.0f, Stroke(stroke))
                val markers = listOf(0.38f, 0.6f)
                for (fy in markers) {
                    // scaleFactor gives the half-width of the trapezoid at height fy: 0.2 at fy
                    // 0.3 and 0.31 at fy 0.72. So each marker line spans the shape at its height;
                    // at 0.38 the half-width is about 0.221.
                    val start = packOffset(minSize, 0.5f - scaleFactor(fy), fy)
                    val end = packOffset(minSize, scaleFactor(fy) + 0.5f, fy)
                    scope.drawLine(strip, start, end, stroke)
                }
                scope.drawLine(strip, packOffset(minSize, 0.5f, 0.38f), packOffset(minSize, 0.5f, 0.6f), stroke)
                // The middle line is the only one that runs 0.03 past each slanted edge, and it
                // uses the thicker spacing width.
                val midHalf = scaleFactor(0.48f) + 0.03f
                val midStart = packOffset(minSize, 0.5f - midHalf, 0.48f)
                val midEnd = packOffset(minSize, midHalf + 0.5f, 0.48f)
                scope.drawLine(themeObj.green, midStart, midEnd, with(scope) { ComposeWidgets.LargeSpacing.toPx() })
                val ballRadius = with(scope) { Dimens.Dp12Alt3.toPx() } / 2
                // Places the ball so its bottom rests on the base line.
                val ballCenter = Offset(minSize * 0.64f, baseY - ballRadius)
                val glowRadius = 3.0f * ballRadius
                // The glow is three ball radii wide and fades the ball color from alpha 0.55 to
                // fully transparent.
                val glowBrush = Brush.radialGradient(listOf(scale.copy(alpha = 0.55f), scale.copy(alpha = 0.0f)), ballCenter, glowRadius)
                scope.drawCircle(glowBrush, glowRadius, ballCenter)
                scope.drawCircle(themeObj.ball, ballRadius, ballCenter)
                return Unit
            }
            // The captured value is printed as a marker instead of recursing through its own
            // toString.
            0 -> if (p1 === this.isRunningProvider) return "(this)" else return p1.toString()
            else -> {
                // Any unlisted branch runs the captured callback and ignores the argument.
                val callback = this.isRunningProvider as () -> Unit
                callback.invoke()
                return Unit
            }
        }
    }

    companion object {
        @JvmStatic
        fun scaleFactor(fy: Float): Float {
            val t = (fy - 0.3f) * 0.11f / 0.42000002f + 0.2f
            return t
        }

        @JvmStatic
        fun packOffset(minSize: Float, fx: Float, fy: Float): Offset {
            return Offset(fx * minSize, fy * minSize)
        }
    }
}
