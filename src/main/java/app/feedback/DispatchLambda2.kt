/*
 * Re-invokes one of seven text composables with the stored modifier and text, chosen by kind, each
 * time Compose calls it with a composer. The two constructors store the same fields and differ
 * only in argument order. Neither keeps its changed argument, and invoke ignores changedArg,
 * passing a fixed value through updateChangedFlags instead.
 */
package app.feedback

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.common.CaptionText
import app.common.LabelText
import app.detail.DetailText
import app.profile.NoteText
import com.google.android.gms.internal.cast.n_2
import kotlin.jvm.internal.Lambda

/** Restart lambda that recomposes a text composable with a bound modifier and text. */
class DispatchLambda2 : Lambda<Any?>, (Any?, Any?) -> Any? {
    @JvmField val kind: Int
    @JvmField val modifier: Modifier
    @JvmField val text: String?

    constructor(modifier: Modifier, text: String?, changed: Int, kind: Int) : super(2) {
        this.kind = kind
        this.modifier = modifier
        this.text = text
    }

    constructor(text: String?, modifier: Modifier, changed: Int, kind: Int) : super(2) {
        this.kind = kind
        this.text = text
        this.modifier = modifier
    }

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        when (kind) {
            // Kinds 1 and 3 pass 49, and the other kinds pass 1. Any kind above 5 falls through to
            // CaptionText.
            0 -> n_2.a(updateChangedFlags(1), modifier, text, composer)
            1 -> n_2.q(updateChangedFlags(49), modifier, text, composer)
            2 -> DetailText(updateChangedFlags(1), modifier, text, composer)
            3 -> xg.a_2.n(updateChangedFlags(49), modifier, text, composer)
            4 -> LabelText(updateChangedFlags(1), modifier, text, composer)
            5 -> NoteText(updateChangedFlags(1), modifier, text, composer)
            else -> CaptionText(updateChangedFlags(1), modifier, text, composer)
        }
        return Unit
    }
}
