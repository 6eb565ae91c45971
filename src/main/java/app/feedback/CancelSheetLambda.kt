/*
 * Supplies composable content for the account cancellation entry, chosen by kind. Kind 0 draws a
 * full-width button in the Danger style that is given action. Kind 1 only runs the skip check and
 * draws nothing. The constructor used fixes kind: the one taking a repository selects 1, and the
 * single-argument one selects 0.
 */
package app.feedback

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.ui.components.ButtonStyle
import app.ui.components.ComposeHelpers
import com.cyrovia.app.data.repository.DataRepository
import kotlin.jvm.internal.Lambda

/** Content lambdas for the account cancellation item and sheet; [kind] selects the content. */
class CancelSheetLambda : Lambda<Any?>, (Any?, Any?, Any?) -> Any? {
    @JvmField val kind: Int
    @JvmField val action: () -> Unit

    /**
     * Selects kind 1; only action is stored as a field.
     */
    constructor(repository: DataRepository, action: () -> Unit) : super(3) {
        kind = 1
        this.action = action
    }

    constructor(action: () -> Unit) : super(3) {
        kind = 0
        this.action = action
    }

    override fun invoke(receiverArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // The body is skipped when the changed flags masked with 0x51 equal 16 and the
                // composer is skipping. For example, a value of 0 always draws the button.
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val style = ButtonStyle.Danger
                    val modifier = Modifier.fillMaxWidth(1.0f)
                    // The label, action, full-width modifier and Danger style are passed
                    // positionally, followed by fixed boolean, null and integer arguments.
                    ComposeHelpers.TmButton(
                        "\u7533\u8bf7\u6ce8\u9500\u5f53\u524d\u8d26\u53f7", action, modifier, style, null, false,
                        false, null, false, false, false, composer, 3462, 4080
                    )
                }
            }
            else -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // This branch emits no content. When the flags differ from 16, or the composer is
                // not skipping, it simply returns Unit.
                if ((changed and 0x51) == 16) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                    }
                }
            }
        }
        return Unit
    }
}
