/*
 * Holds two x0.x_2 values built from null-returning lambdas and two composable entry points. Each
 * entry point first calls impl.b0 with its own key. After its body, each one stores a lambda
 * rebuilt from its own arguments in scopeUpdater.d when impl.w() returns non-null.
 */
package app.feature.coachui

object TransitionHelpers {
    val LocalFadeInProvider: x0.x_2 = x0.x_2(NullResultLambda.THIRD_NULL)
    val LocalFadeOutProvider: x0.x_2 = x0.x_2(NullResultLambda.SECOND_NULL)
    val defaultBuilder: TransitionDefaults = TransitionDefaults()

    fun showAnimatedContent(scope: t.p, content: f1.b_2, composer: x0.m_2, changed: Int) {
        val impl = composer as x0.p
        impl.b0(-1247481866)
        x0.d_2.a(LocalFadeOutProvider.a(scope), content, impl, 56)
        val scopeUpdater = impl.w()
        if (scopeUpdater != null) {
            scopeUpdater.d = a0.v_2(scope, content, changed)
        }
    }

    fun AnimatedTransitionHost(modifier: j1.p, content: f1.b_2, composer: x0.m_2, changed: Int) {
        val impl = composer as x0.p
        impl.b0(-1855886356)
        // The content bit, 32 or 16, is ORed in only when changed's 0x70 bits are clear. The
        // combined dirty then decides between T() and composing the body.
        var dirty = if ((changed and 0xe) == 0) (if (impl.g(modifier)) 4 else 2) or changed else changed
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (impl.i(content)) 32 else 16)
        }
        if ((dirty and 0x5b) == 18 && impl.G()) {
            impl.T()
        } else {
            // ComposeSlotLambda kind 0 becomes the body, passed with dirty's 0xe bits and 0x30.
            t.y0_2.a(
                modifier,
                f1.c_2.b(-1166102162, ComposeSlotLambda(content, 0), impl),
                impl,
                dirty and 0xe or 0x30
            )
        }
        val scopeUpdater = impl.w()
        if (scopeUpdater != null) {
            scopeUpdater.d = h3.f_2(modifier, content, changed, 2, 0.toByte())
        }
    }

    fun withKey(modifier: j1.p, key: String): j1.p = j1.a_2.a(modifier, KeyedModifierFactory(3, key))
}
