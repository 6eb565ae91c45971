/*
 * Holds the arguments for n_2.j and passes them back in the same order when invoked with a
 * Composer.
 */
package app.location

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.google.android.gms.internal.cast.n_2
import kotlin.jvm.internal.Lambda

// Re-runs the form content with the captured arguments when it is recomposed
class FormContentLambda(
    val label: String,
    val hint: String,
    val onConfirm: () -> Unit,
    val onCancel: () -> Unit,
    val placeholderText: String,
    val desc: String,
    val enabled: Boolean,
    val changedFlags: Int,
    val defaultFlags: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // "changedFlags or 1" sets the lowest bit (0 becomes 1, 6 becomes 7) before
        // updateChangedFlags. The changed argument is not used, and defaultFlags is passed through
        // unchanged.
        n_2.j(label, hint, onConfirm, onCancel, placeholderText, desc, enabled, composer, updateChangedFlags(changedFlags or 1), defaultFlags)
    }
}
