package app.transitions

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier

/** The two scopes a shared-element transition runs in: the shared transition layout and the animated screen. */
@OptIn(ExperimentalSharedTransitionApi::class)
class SharedScope(val transition: SharedTransitionScope, val visibility: AnimatedVisibilityScope)

/** The shared scope of the screen being composed; null outside a shared transition. */
val LocalSharedScope = compositionLocalOf<SharedScope?> { null }

/** Makes this element the shared element [key] of [scope], so it moves between screens; unchanged without a scope. */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun Modifier.sharedElementOf(key: String, scope: SharedScope?): Modifier {
    if (scope == null) return this
    return with(scope.transition) {
        this@sharedElementOf.sharedElement(rememberSharedContentState(key), scope.visibility)
    }
}

/** A cover that moves between screens under [key], in the screen's shared scope. */
@Composable
fun Modifier.sharedCoverElement(key: String): Modifier = sharedElementOf(key, LocalSharedScope.current)
