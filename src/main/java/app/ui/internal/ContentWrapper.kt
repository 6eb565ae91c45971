/*
 * Packs the arguments of one of two composable calls into one two-argument callback, so the call
 * can be run again later with a fresh composer. Each secondary constructor fixes kind and stores
 * its own payload in target, and invoke casts target back to the type that constructor stored.
 */
package app.ui.internal

import app.feature.match.CreateMatchScreenKt
import kotlin.jvm.internal.Lambda

/** Shared recompose callback: kind 0 re-runs the flag/action content, any other kind re-runs the text/flag content. */
class ContentWrapper private constructor(
    private val kind: Int,
    private val target: Any?,
    private val flag: Boolean,
    private val changed: Int,
    private val defaults: Int,
) : Lambda<Unit>(2), (x0.m_2, Int) -> Unit {

    constructor(changed: Int, text: String, defaults: Int, flag: Boolean) :
        this(1, text, flag, changed, defaults)

    constructor(flag: Boolean, action: () -> Unit, changed: Int, defaults: Int) :
        this(0, action, flag, changed, defaults)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: x0.m_2, changedFlags: Int) {
        when (kind) {
            0 -> {
                val action = target as () -> Unit
                a2.c_2.a(flag, action, composer, changed or 1, defaults)
            }
            else -> {
                val text = target as String
                CreateMatchScreenKt.selectableLabel(text, flag, composer, x0.d_2.a0(changed or 1), defaults)
            }
        }
    }
}
