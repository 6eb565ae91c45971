package app.action

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.ui.util.composeWith
import kotlin.jvm.internal.Lambda
import app.format.TmTypography
import app.theme.AppSizes
import app.theme.AppSpacing
import app.theme.TmColors

/**
 * Shared lambda for several list items and animated-visibility blocks: the report reason hint,
 * the agreement warning, the empty comments hint, the NTRP level hint, the agreement row and
 * the rejected manifesto hint. [kind] selects which one is drawn.
 */
class SectionItemContent(
    state: TmTypography?,
    config: TmColors?,
    kind: Int,
) : Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {
    @JvmField val kind: Int = kind
    @JvmField val state: TmTypography? = state
    @JvmField val config: TmColors? = config

    /**
     * p1 is never read. p2 is cast to the composer in every branch. p3 is read only by branches 0,
     * 2 and 3, and there it must be a Number or the cast throws.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Kinds 0 to 4 pick fixed items. Every other value, negative ones included, draws the
        // rejected manifesto hint.
        when (kind) {
            0 -> {
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // Skip the group when nothing changed and the composer allows skipping.
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // state and config are nullable fields but are dereferenced with !!, so a null
                    // in either throws NullPointerException whenever this item draws.
                    val style = state!!.callout
                    composeWith(composer) { Text("选一个最接近的原因，能帮我们更快核实处理。你的身份不会告诉被举报的人。", color = config!!.textTertiary, style = style) }
                }
                return Unit
            }
            // This branch and the else branch never look at the changed flags, so they draw on
            // every call.
            1 -> {
                val composer = p2 as Composer
                val style = state!!.footnote
                val color = config!!.scrim
                // Indent the warning so it lines up with the text after the checkbox.
                val startPadding = AppSizes.iconSize + AppSpacing.small
                composeWith(composer) {
                    Text("请先阅读并同意用户协议和隐私政策", Modifier.padding(start = startPadding), color = color, style = style)
                }
                return Unit
            }
            2 -> {
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val style = state!!.callout
                    val color = config!!.textTertiary
                    val horizontal = AppSpacing.large
                    val vertical = AppSpacing.medium
                    composeWith(composer) {
                        Text("还没有评论，说点什么吧", Modifier.padding(horizontal, vertical), color = color, style = style)
                    }
                }
                return Unit
            }
            3 -> {
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val style = state!!.title3
                    composeWith(composer) { Text("下面的等级参考对应网球通用的 NTRP 水平区间，帮你判断自己大概在哪一档，只作为填写资料和找球友时的自评参考，不等同于官方认证等级。", color = config!!.textSecondary, style = style) }
                }
                return Unit
            }
            4 -> {
                val composer = p2 as Composer
                val colors = config
                val typography = state
                // This is the only branch without !!: the agreement row (its merged content class is
                // missing) falls back to the theme's defaults where typography or colors is null.
                composeWith(composer) {
                    Text("我已阅读并同意用户协议和隐私政策", color = colors?.textSecondary ?: androidx.compose.ui.graphics.Color.Unspecified, style = typography?.footnote ?: androidx.compose.ui.text.TextStyle.Default)
                }
                return Unit
            }
            else -> {
                val composer = p2 as Composer
                val style = state!!.callout
                composeWith(composer) { Text("宣言没通过审核，换个说法试试", color = config!!.scrim, style = style) }
                return Unit
            }
        }
    }
}
