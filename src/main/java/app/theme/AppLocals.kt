package app.theme

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import app.format.StatusBarTheme
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.dp

/**
 * The theme's composition locals under the names that the screens import. All of them are the
 * locals that StatusBarTheme.tmTheme provides.
 */
val LocalAppColors get() = StatusBarTheme.localColors
val LocalTmColors get() = StatusBarTheme.localColors
val LocalAppTypography get() = StatusBarTheme.localTypography
val LocalReduceMotion get() = StatusBarTheme.reduceMotion

/** The colour scheme type under the names that screens use for it. */
typealias TmColors = ColorScheme
typealias AppColors = ColorScheme

/** The locals grouped in one object, for the screens that read them through it. */
object AppLocals {
    val LocalAppColors get() = StatusBarTheme.localColors
    val LocalColors get() = StatusBarTheme.localColors
    val colors get() = StatusBarTheme.localColors
    val LocalAppTypography get() = StatusBarTheme.localTypography
    val LocalReduceMotion get() = StatusBarTheme.reduceMotion
    val LocalReducedMotion get() = StatusBarTheme.reduceMotion
    val reduceMotion get() = StatusBarTheme.reduceMotion
}

/** Easing curves of the app's transitions. */
object Motion {
    /** Material's standard curve: quick start, gentle settle. */
    val standardEasing = FastOutSlowInEasing
    val easing = FastOutSlowInEasing
    /** Material's emphasized-decelerate curve, for elements entering the screen. */
    val EmphasizedDecelerateEasing = CubicBezierEasing(0.05f, 0.7f, 0.1f, 1f)
}

typealias AppMotion = Motion
typealias TmMotion = Motion

/** The shapes under the name that screens import. */
typealias AppShapes = app.format.TmShapes

/** The app typography under the name some screens import. */
val LocalTypography get() = StatusBarTheme.localTypography

/** Whether entrance animations play; false shows everything in place at once. */
val LocalAnimationFlag = staticCompositionLocalOf { true }

/** The dot on an icon badge's edge. */
val BadgeDotSize = 8.dp

/** How far below its place an element starts its entrance. */
val EntranceOffset = 16.dp

/** Fixed colours that do not follow the theme: pure white, the photo scrim and shadow black. */
object AppPalette {
    val White = androidx.compose.ui.graphics.Color.White
    val Scrim = androidx.compose.ui.graphics.Color.Black.copy(alpha = 0.4f)
    val shadow = androidx.compose.ui.graphics.Color.Black
    /** Behind a video or photo while it loads. */
    val mediaBackground = androidx.compose.ui.graphics.Color.Black
    /** The light scheme's fixed colours, for places drawn outside the theme. */
    val Default = ColorSchemeTokens.lightColorScheme
}
