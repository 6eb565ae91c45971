package app.theme

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.ui.unit.dp

/** Easing curves and distances of the app's enter and exit transitions. */
object MotionTokens {
    val easingStandard = FastOutSlowInEasing
    val easeStandard = FastOutSlowInEasing
    val easing = FastOutSlowInEasing
    /** Material's emphasized curve: a long, soft settle. */
    val easingEmphasized = CubicBezierEasing(0.2f, 0f, 0f, 1f)
    /** Leaving elements speed up as they go. */
    val easingExit = FastOutLinearInEasing
    /** How far below its place a toast starts before it rises in. */
    val toastSlideOffset = 24.dp
}

/** The standard curve under the names the sheets and lists use. */
object Easings {
    val standard = FastOutSlowInEasing
    val defaultEasing = FastOutSlowInEasing
}

/** Enter and exit curves of dialogs and sheets. */
object TmEasing {
    val Standard = FastOutSlowInEasing
    val Exit = FastOutLinearInEasing
}
