/*
 * Builds the account screen's content as one invokable lambda whose output depends on kind, which
 * is fixed at construction. Kind 1 draws a form section. Its body is a fresh kind 0 instance that
 * draws info rows, dividers and a navigation row from the same primaryText, secondaryText and
 * action. Any other kind draws a top bar titled by primaryText above a TextView hosted in
 * AndroidView that shows secondaryText. Each branch first tests the changed flags and skips its
 * body when the composer allows it, so invoke must run inside composition with a Composer as its
 * second argument.
 */
package app.feedback

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.toArgb
import android.widget.TextView
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.theme.LocalAppColors
import app.ui.components.ComposeHelpers
import app.ui.util.composeWith
import components.AppTopBar
import kotlin.jvm.internal.Lambda

/** Content lambdas of the account screen; [kind] selects the content. */
@OptIn(androidx.compose.runtime.InternalComposeApi::class)
class AccountFormLambda : Lambda<Any?>, (Any?, Any?, Any?) -> Any? {
    /**
     * The three-argument constructor sets this to 2, and the four-argument one stores the caller's
     * value. Every value other than 0 and 1 takes the top bar branch.
     */
    @JvmField val kind: Int
    @JvmField val primaryText: String?
    @JvmField val action: () -> Unit
    @JvmField val secondaryText: String?

    constructor(primaryText: String?, secondaryText: String?, action: () -> Unit) : super(3) {
        kind = 2
        this.primaryText = primaryText
        this.action = action
        this.secondaryText = secondaryText
    }

    /**
     * Kind 1 uses this constructor to build its kind 0 content, passing the same text and action
     * fields along.
     */
    constructor(primaryText: String?, secondaryText: String?, action: () -> Unit, kind: Int) : super(3) {
        this.kind = kind
        this.primaryText = primaryText
        this.secondaryText = secondaryText
        this.action = action
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(receiverArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // The body is skipped only when the masked flags equal 16 and the composer is
                // skipping. For example, 16 and 0x51 is 16, so the body may skip, but 17 and 0x51
                // is 17, so the rows are drawn.
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    InfoRow(
                        "\u767b\u5f55\u65b9\u5f0f",
                        "\u624b\u673a\u53f7\u9a8c\u8bc1\u7801\u767b\u5f55",
                        composer,
                        54
                    )
                    composeWith(composer) { ComposeHelpers.FormDivider() }
                    InfoRow("\u5f53\u524d\u624b\u673a\u53f7", primaryText, composer, 6)
                    composeWith(composer) { ComposeHelpers.FormDivider() }
                    InfoRow("\u7528\u6237 ID", secondaryText, composer, 6)
                    composeWith(composer) { ComposeHelpers.FormDivider() }
                    // The navigation row receives action unchanged, so the row invokes the
                    // caller's callback.
                    composeWith(composer) { ComposeHelpers.NavigationRow("\u8bbe\u5907\u4e0e\u4f1a\u8bdd", action, description = "\u67e5\u770b\u5f53\u524d\u8bbe\u5907\u767b\u5f55\u72b6\u6001") }
                }
            }
            1 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The section content builds a new kind 0 instance and invokes it with the
                    // current composer and changed value 0. Because 0 and 0x51 is 0, not 16, that
                    // inner call never takes the skip path.
                    composeWith(composer) { ComposeHelpers.TmFormSection(
                        null, Modifier, null,
                        "\u5f53\u524d\u8d26\u53f7\u4ee5\u624b\u673a\u53f7\u9a8c\u8bc1\u7801\u767b\u5f55\u4e3a\u4e3b\uff0c\u6682\u4e0d\u63d0\u4f9b\u5bc6\u7801\u3001\u90ae\u7bb1\u7ed1\u5b9a\u7b49\u5165\u53e3\u3002",
                        { AccountFormLambda(primaryText, secondaryText, action, 0)(this, currentComposer, 0) }
                    ) }
                }
            }
            else -> {
                val scope = receiverArg as ColumnScope
                val composer = composerArg as Composer
                var changed = (changedArg as Number).toInt()
                // When the scope's flag bits 0xe are empty, the composer is asked whether the
                // scope changed: 4 is added if it did, 2 if not. For example, 0 with an unchanged
                // scope becomes 2.
                if ((changed and 0xe) == 0) {
                    changed = changed or (if (composer.changed(scope)) 4 else 2)
                }
                // Following that example, 2 and 0x5b is 2, not 18, so the body is drawn. Skipping
                // needs the masked value to be exactly 18 while the composer is skipping.
                if ((changed and 0x5b) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // orEmpty gives the top bar an empty title when primaryText is null.
                    composeWith(composer) { AppTopBar(
                        primaryText.orEmpty(), onBack = action
                    ) }
                    val colors = composer.consume(LocalAppColors)
                    val color = colors.textColor
                    // The group key must stay the same across recompositions so the cached factory
                    // is found again at the same slot.
                    composer.startReplaceableGroup(-1383051759)
                    val text = secondaryText
                    val invalid = composer.changed(color) or composer.changed(text)
                    // On the first composition rememberedValue returns Composer.Empty, which
                    // forces the factory to be built and stored.
                    var factory = composer.rememberedValue()
                    // Recreate the view factory only when the color or the text changed.
                    if (invalid || factory == Composer.Empty) {
                        factory = { context: Context -> TextView(context).apply { setTextColor(color.toArgb()); this.text = text } }
                        composer.updateRememberedValue(factory)
                    }
                    composer.endReplaceableGroup()
                    // AndroidView runs the factory only when it creates the view. The update block
                    // reapplies color and text on later recompositions, so changes still reach an
                    // existing TextView. The weight modifier is built inside the ColumnScope
                    // receiver, which is why scope was cast above.
                    composeWith(composer) { AndroidView(
                        factory as (Context) -> View,
                        with(scope) { Modifier.fillMaxWidth(1.0f).weight(1.0f) },
                        update = { view -> (view as TextView).apply { setTextColor(color.toArgb()); this.text = text } },
                    ) }
                }
            }
        }
        return Unit
    }
}
