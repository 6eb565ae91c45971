/*
 * Wraps one Long and a case index into a one-argument function whose behaviour depends on the
 * index. Depending on the case it checks an ApplicationExitInfo, tints a circle drawing, sets
 * cursor handle semantics, fills a rect or draws a top line. The Long serves as a timestamp,
 * packed Color bits or a handle value, and each case casts its argument, so a wrong type throws
 * ClassCastException.
 */
package app.crash

import android.app.ApplicationExitInfo
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import app.ui.screens2.CircleDefaultActions
import selection.HandleInfo
import selection.HandleSemantics
import text.Handle

class TelemetryCallback(
    private val value: Long,
    private val caseIndex: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val info = p1 as ApplicationExitInfo
                // True only for exits with reason code 5 that happened after the stored timestamp.
                return info.reason == 5 && info.timestamp > value
            }
            1 -> {
                val scope = p1 as CacheDrawScope
                val radius = scope.size.width / 2f
                val offset = CircleDefaultActions.createCircleImage(scope, radius)
                // The Long holds the raw packed bits of a Compose Color, not an ARGB Int.
                val color = Color(value.toULong())
                // The framework BlendModeColorFilter needs API 29, so older devices get the
                // PorterDuff SRC_IN filter.
                val colorFilter: ColorFilter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    android.graphics.BlendModeColorFilter(color.toArgb(), android.graphics.BlendMode.SRC_IN)
                } else {
                    PorterDuffColorFilter(color.toArgb(), PorterDuff.Mode.SRC_IN)
                }
                val brush = BlendModeColorFilter(color, BlendMode.SrcIn, colorFilter)
                // Draws the content first, then the tinted circle image over it.
                return scope.onDrawWithContent {
                    drawContent()
                    drawImage(offset, colorFilter = brush)
                }
            }
            2 -> {
                val property = p1 as SemanticsPropertyReceiver
                property[HandleSemantics.infoKey] = HandleInfo(Handle.Cursor, value, 2, true)
                return Unit
            }
            3 -> {
                val receiver = p1 as DrawScope
                receiver.drawRect(Color(value.toULong()))
                return Unit
            }
            else -> {
                val scope = p1 as DrawScope
                val offsetX = Offset(scope.size.width, 0f)
                scope.drawLine(Color(value.toULong()), Offset.Zero, offsetX)
                return Unit
            }
        }
    }
}
