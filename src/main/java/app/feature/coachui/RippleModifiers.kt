package app.feature.coachui

import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

val rippleMinRadius = 2f

val rippleMaxRadius = 3f

/**
 * Landing ripple keyed on [color]; [sizeFactor] scales the effect.
 */
fun Modifier.tmLandingRipple(color: Any?, sizeFactor: Float = 1.0f): Modifier =
    composed { landingRipple(color, sizeFactor) }

/**
 * composed runs pressFeedback per element, so each use site gets its own state.
 */
fun Modifier.tmPressFeedback(key: Any?): Modifier =
    composed { pressFeedback(key) }
