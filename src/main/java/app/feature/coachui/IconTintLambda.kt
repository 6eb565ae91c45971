/*
 * Implements one three-argument lambda whose branch field picks its job. Branch 0 takes a modifier
 * and the composer, keeps two values that reset when the captured key changes, hands both to
 * x0.d_2.g under that key, and returns the modifier with PulseDrawLambda attached. Any other
 * branch draws an icon whose image and tint follow a selected flag.
 */
package app.feature.coachui

import locals.AppLocals
import theme.AppColors
import x0.o0
import kotlin.jvm.internal.Lambda

/**
 * captured is the key in branch 0 and an AppColors otherwise; scale becomes PulseDrawLambda's
 * sizeFactor in branch 0 and goes to layout d_2.h otherwise.
 */
class IconTintLambda(
    @JvmField val captured: Any?,
    @JvmField val scale: Float,
    @JvmField val branch: Int,
) : Lambda<Any>(3), Function3<Any?, Any?, Any?, Any> {
    override fun invoke(first: Any?, second: Any?, third: Any?): Any {
        return when (branch) {
            0 -> {
                var modifier = first as j1.p
                val composerImpl = second as x0.p
                composerImpl.Z(-205116755)
                composerImpl.Z(1289805507)
                val key = captured
                // No effect without a key or when reduced motion is on
                val disabled = key == null || (composerImpl.l(AppLocals.LocalReduceMotion) as Boolean)
                // Each path makes as many r(false) calls as Z calls: two when disabled, five
                // otherwise.
                composerImpl.r(false)
                if (disabled) {
                    composerImpl.r(false)
                } else {
                    composerImpl.Z(1289808344)
                    val color = (composerImpl.l(AppLocals.LocalColors) as AppColors).accent
                    composerImpl.r(false)
                    composerImpl.Z(1289810009)
                    val firstChanged = composerImpl.g(key)
                    var firstValue = composerImpl.P()
                    val empty: o0 = x0.l_2.a
                    // A fresh value at 0 is made and stored with j0 when g(key) is true or P()
                    // returns the empty sentinel, so both values restart from 0 whenever the key
                    // changes.
                    if (firstChanged || firstValue === empty) {
                        firstValue = u.e_2.a(0.0f)
                        composerImpl.j0(firstValue)
                    }
                    val firstPulse = firstValue as u.d_2
                    composerImpl.r(false)
                    composerImpl.Z(1289811737)
                    val secondChanged = composerImpl.g(key)
                    var secondValue = composerImpl.P()
                    if (secondChanged || secondValue === empty) {
                        secondValue = u.e_2.a(0.0f)
                        composerImpl.j0(secondValue)
                    }
                    val secondPulse = secondValue as u.d_2
                    composerImpl.r(false)
                    // The same key that resets the two values is handed to x0.d_2.g along with
                    // them.
                    x0.d_2.g(key, j0.a_2(firstPulse, secondPulse, null, 12), composerImpl)
                    modifier = androidx.compose.ui.draw.a_2.c(
                        modifier,
                        PulseDrawLambda(scale, firstPulse, secondPulse, color),
                    )
                    composerImpl.r(false)
                }
                modifier
            }
            else -> {
                val selected = first as Boolean
                val composer = second as x0.m_2
                val changed = (third as Number).toInt()
                val colors = captured as AppColors
                var dirty = changed
                if ((changed and 0xe) == 0) {
                    dirty = changed or (if ((composer as x0.p).h(selected)) 4 else 2)
                }
                val composerImpl = composer as x0.p
                // The T() path is taken only when dirty masked by 0x5b equals 18 and G() is true;
                // otherwise the icon is emitted.
                if ((dirty and 0x5b) == 18 && composerImpl.G()) {
                    composerImpl.T()
                } else {
                    // true gives r0.l_2.p() with iconActive, false the other icon with
                    // iconInactive.
                    val icon: w1.f_2 = if (selected) r0.l_2.p() else com.google.android.gms.internal.cast.n_2.J()
                    val tint = if (selected) colors.iconActive else colors.iconInactive
                    t0.k_2.b(icon, null, androidx.compose.foundation.layout.d_2.h(j1.m_2.b, scale), tint, composer, 48)
                }
                Unit
            }
        }
    }
}
