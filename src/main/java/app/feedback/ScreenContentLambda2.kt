/*
 * Packs six composable bodies into one two-argument lambda class, chosen by caseIndex and fed from
 * six untyped capture slots. Each secondary constructor fixes the index and the slot order for one
 * body. invoke casts the composer and changed mask and calls the matching method, which casts the
 * captures back. Five bodies forward the captures to another composable; the animated-state body
 * first computes and stores several values through the composer. Slot order differs per
 * constructor, so a capture's meaning depends on caseIndex.
 */
package app.feedback

import app.chat.ui.showProfileContent
import app.home.ui.ContentRenderer
import app.navigation3.NavActions
import app.navigation3.NavClickAction
import app.navigation3.RouteArgLambda
import app.profile.ui.ProfileFlags
import app.profile.ui.ProfileUiState
import app.profile.ui.UserPostsState
import app.profile.ui.UserProfileActions
import app.ui.common.UiHelpers
import com.cyrovia.app.feature.classes.MyClassesViewModel
import com.cyrovia.app.feature.settings.SettingsViewModel
import d0.w_2
import h1.s_2
import kotlin.jvm.internal.Lambda
import u.j0_2
import u.m1_2

/**
 * The primary constructor is private. The first secondary constructor takes caseIndex as an
 * argument, so it is the only way to reach cases 0 and 2.
 */
internal class ScreenContentLambda2 private constructor(private val caseIndex: Int, private val capture0: Any?, private val capture1: Any?, private val capture2: Any?, private val capture3: Any?, private val capture4: Any?, private val capture5: Any?) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    /**
     * The changed argument is dropped here and in every other constructor that takes one; the
     * bodies pass their own fixed values instead.
     */
    constructor(capture0: Any?, capture1: Function0<*>, capture2: Function<*>, capture3: Function<*>, capture4: Any?, capture5: Any?, changed: Int, caseIndex: Int) : this(caseIndex, capture0, capture1, capture2, capture3, capture4, capture5)

    constructor(primaryAction: NavClickAction, secondaryAction: NavClickAction, tertiaryAction: NavClickAction, text: String, onAction: Function0<*>, viewModel: SettingsViewModel, changed: Int) : this(1, primaryAction, secondaryAction, tertiaryAction, text, onAction, viewModel)

    /**
     * toolbarSpec is stored in capture0 and pagerState in capture1, the reverse of the parameter
     * order; visibilityContent reads them back in that swapped order.
     */
    constructor(pagerState: j0_2, toolbarSpec: j1.p, enter: t.g0_2, exit: t.h0_2, directionRtl: String, columnSpec: f1.b_2, changed: Int) : this(4, toolbarSpec, pagerState, enter, exit, directionRtl, columnSpec)

    constructor(shimmerEffect: m1_2, state: Any?, keyContent: Function1<*, *>, landingHold: t.k_2, key: s_2, content: f1.b_2) : this(3, shimmerEffect, state, keyContent, landingHold, key, content)

    /**
     * toolbarSpec is stored first, which shifts the profile arguments into capture1 to capture4.
     * profileContent moves it back to fifth place when calling showProfileContent.
     */
    constructor(profileState: ProfileUiState, actions: UserPostsState, postState: ProfileFlags, myUserId: UserProfileActions, toolbarSpec: j1.p, snackbarHostState: w_2, changed: Int) : this(5, toolbarSpec, profileState, actions, postState, myUserId, snackbarHostState)

    /**
     * Every index outside 0 to 4 reaches profileContent. In all cases p2 must be a Number for the
     * toInt call.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        when (caseIndex) {
            0 -> return actionsContent(p1 as x0.m_2, (p2 as Number).toInt())
            1 -> return settingsContent(p1 as x0.m_2, (p2 as Number).toInt())
            2 -> return myClassesContent(p1 as x0.m_2, (p2 as Number).toInt())
            3 -> return animatedStateContent(p1 as x0.m_2, (p2 as Number).toInt())
            4 -> return visibilityContent(p1 as x0.m_2, (p2 as Number).toInt())
            else -> return profileContent(p1 as x0.m_2, (p2 as Number).toInt())
        }
    }

    private fun actionsContent(`$composer`: x0.m_2, `$changed`: Int) {
        val onFirstAction = capture1 as () -> Unit
        // $changed is unused by the forwarding bodies; each passes x0.d_2.a0 of a fixed value
        // instead.
        com.google.android.gms.internal.cast.n_2.k(capture0 as j1.p, onFirstAction, capture2 as () -> Unit, capture3 as () -> Unit, capture4 as () -> Unit, capture5 as () -> Unit, `$composer`, x0.d_2.a0(1))
    }

    private fun settingsContent(`$composer`: x0.m_2, `$changed`: Int) {
        com.google.android.gms.internal.cast.n_2.n(capture0 as NavClickAction, capture1 as NavClickAction, capture2 as NavClickAction, capture3 as String, capture4 as () -> Unit, capture5 as SettingsViewModel, `$composer`, x0.d_2.a0(1))
    }

    private fun myClassesContent(`$composer`: x0.m_2, `$changed`: Int) {
        UiHelpers.MyClassesContent(capture0 as String, capture1 as NavActions, capture2 as RouteArgLambda, capture3 as RouteArgLambda, capture4 as String, capture5 as MyClassesViewModel, `$composer`, x0.d_2.a0(1))
    }

    // Content shown for one state inside the animated content transition.
    private fun animatedStateContent(`$composer`: x0.m_2, `$changed`: Int) {
        val transitionSpec = capture2 as (Any?) -> Any?
        val scope = capture3 as t.k_2
        val transition = capture0 as m1_2
        // With $changed 2 the masked value is 2, and if G() returns true, T() is called and
        // nothing is drawn. With 0 or 3 the body runs.
        if ((`$changed` and 3) == 2 && (`$composer` as x0.p).G()) {
            (`$composer` as x0.p).T()
        } else {
            val composerImpl = `$composer` as x0.p
            // Each remembered value follows one pattern: P() is read, and a result identical to
            // x0.l_2.a leads to computing the value and passing it to j0. As a result,
            // transitionSpec(scope) is called here only when that marker comes back.
            var rememberedTransform = composerImpl.P()
            val empty = x0.l_2.a
            if (rememberedTransform === empty) {
                rememberedTransform = transitionSpec(scope) as t.v_2
                composerImpl.j0(rememberedTransform)
            }

            val transform = rememberedTransform as t.v_2
            val segment = transition.f()
            val targetState = transition.d
            val segmentTarget = segment.c()
            val from = capture1
            // The exit is recomputed when h returns true or P gives the marker. It is t.h0_2.b
            // when the current segment target equals from; otherwise it is field b of a fresh
            // transitionSpec(scope) result.
            val predictive = composerImpl.h(segmentTarget == from)
            var rememberedExit = composerImpl.P()
            if (predictive || rememberedExit === empty) {
                rememberedExit = if (transition.f().c() == from) t.h0_2.b else (transitionSpec(scope) as t.v_2).b
                composerImpl.j0(rememberedExit)
            }

            val staticExit = rememberedExit as t.h0_2
            var rememberedChildData = composerImpl.P()
            if (rememberedChildData === empty) {
                // The initial flag here is overwritten on every composition below, so childData
                // always holds whether from is the current target value.
                rememberedChildData = t.h_2(from == targetState.value)
                composerImpl.j0(rememberedChildData)
            }

            val childData = rememberedChildData as t.h_2
            val enter = transform.a
            val transformChanged = composerImpl.i(transform)
            var rememberedMeasure = composerImpl.P()
            if (transformChanged || rememberedMeasure === empty) {
                // The measure lambda is rebuilt with the current transform whenever i returns true
                // for it or nothing was stored.
                rememberedMeasure = ContentRenderer(1, transform)
                composerImpl.j0(rememberedMeasure)
            }

            val measure = rememberedMeasure as (Any?, Any?, Any?) -> Any?
            val layoutModifier = androidx.compose.ui.layout.a_2.a(j1.m_2.b, measure)
            // Assigning the flag on each pass keeps childData in step even when the stored object
            // is reused.
            val isTarget = from == targetState.value
            childData.b.value = isTarget
            val contentModifier = layoutModifier.then(childData)
            val contentTransition = capture0 as m1_2
            val fromChanged = composerImpl.i(from)
            var rememberedVisible = composerImpl.P()
            if (fromChanged || rememberedVisible === empty) {
                // The visibility predicate depends only on from, so it is rebuilt only when i
                // returns true for from or nothing was stored.
                rememberedVisible = b0.g_2(8, from)
                composerImpl.j0(rememberedVisible)
            }

            val visible = rememberedVisible as (Any?) -> Any?
            val exitChanged = composerImpl.g(staticExit)
            var rememberedExitBlock = composerImpl.P()
            // The exit block is rebuilt only when g returns true for staticExit or nothing was
            // stored.
            if (exitChanged || rememberedExitBlock === empty) {
                rememberedExitBlock = r2.a_2(3, staticExit)
                composerImpl.j0(rememberedExitBlock)
            }

            // All the pieces meet here: the transition, the predicate, the combined modifier,
            // enter taken from the transform, the chosen exit and block, and the content built
            // from capture4, from, scope and capture5.
            androidx.compose.animation.a_2.a(contentTransition, visible, contentModifier, enter, staticExit, rememberedExitBlock as (Any?, Any?) -> Any?, f1.c_2.b(-616195562, df.j0_2(capture4 as s_2, from, scope, capture5 as f1.b_2, 19), composerImpl), composerImpl, 12582912)
        }
    }

    private fun visibilityContent(`$composer`: x0.m_2, `$changed`: Int) {
        androidx.compose.animation.a_2.b(capture1 as j0_2, capture0 as j1.p, capture2 as t.g0_2, capture3 as t.h0_2, capture4 as String, capture5 as f1.b_2, `$composer`, x0.d_2.a0(196609))
    }

    private fun profileContent(`$composer`: x0.m_2, `$changed`: Int) {
        // capture0 (toolbarSpec) is passed fifth, restoring the order that the constructor
        // shifted.
        showProfileContent(capture1 as ProfileUiState, capture2 as UserPostsState, capture3 as ProfileFlags, capture4 as UserProfileActions, capture0 as j1.p, capture5 as w_2, `$composer`, x0.d_2.a0(65))
    }
}
