package app.action

import kotlin.jvm.internal.Lambda
import terms.TermsContent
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
                val composer = p2 as x0.m_2?
                val changed = (p3 as Number).toInt()
                // Skip the group when nothing changed and the composer allows skipping.
                if ((changed and 0x51) == 16 && (composer as x0.p).G()) {
                    composer.T()
                } else {
                    // state and config are nullable fields but are dereferenced with !!, so a null
                    // in either throws NullPointerException whenever this item draws.
                    val style = state!!.callout
                    t0.j0_2.b(
                        "选一个最接近的原因，能帮我们更快核实处理。你的身份不会告诉被举报的人。",
                        null, config!!.textTertiary, 0L, 0L, null, 0L, 0, false, 0, 0, style, composer, 6, 0, 65530,
                    )
                }
                return Unit
            }
            // This branch and the else branch never look at the changed flags, so they draw on
            // every call.
            1 -> {
                val composer = p2 as x0.m_2?
                val style = state!!.footnote
                val color = config!!.scrim
                // Indent the warning so it lines up with the text after the checkbox.
                val startPadding = AppSizes.iconSize + AppSpacing.small
                t0.j0_2.b(
                    "请先阅读并同意用户协议和隐私政策",
                    androidx.compose.foundation.layout.a_2.n(j1.m_2.b, startPadding, 0.0f, 0.0f, 0.0f, 14), color, 0L, 0L,
                    null, 0L, 0, false, 0, 0, style, composer, 54, 0, 65528,
                )
                return Unit
            }
            2 -> {
                val composer = p2 as x0.m_2?
                val changed = (p3 as Number).toInt()
                if ((changed and 0x51) == 16 && (composer as x0.p).G()) {
                    composer.T()
                } else {
                    val style = state!!.callout
                    val color = config!!.textDisabled
                    val horizontal = AppSpacing.large
                    val vertical = AppSpacing.medium
                    t0.j0_2.b(
                        "还没有评论，说点什么吧",
                        androidx.compose.foundation.layout.a_2.k(j1.m_2.b, horizontal, vertical), color, 0L, 0L, null, 0L, 0,
                        false, 0, 0, style, composer, 6, 0, 65528,
                    )
                }
                return Unit
            }
            3 -> {
                val composer = p2 as x0.m_2?
                val changed = (p3 as Number).toInt()
                if ((changed and 0x51) == 16 && (composer as x0.p).G()) {
                    composer.T()
                } else {
                    val style = state!!.title3
                    t0.j0_2.b(
                        "下面的等级参考对应网球通用的 NTRP 水平区间，帮你判断自己大概在哪一档，只作为填写资料和找球友时的自评参考，不等同于官方认证等级。",
                        null, config!!.textSecondary, 0L, 0L, null, 0L, 0, false, 0, 0, style, composer, 6, 0, 65530,
                    )
                }
                return Unit
            }
            4 -> {
                val composer = p2 as x0.m_2?
                val colors = config
                val typography = state
                // This is the only branch without !!. typography and colors go to TermsContent as
                // they are, null included, and TermsContent draws the agreement row.
                r0.g_2.e(null, f1.c_2.b(-1885760628, TermsContent(typography, colors, 0), composer), composer, 48, 1)
                return Unit
            }
            else -> {
                val composer = p2 as x0.m_2?
                val style = state!!.callout
                t0.j0_2.b(
                    "宣言没通过审核，换个说法试试", null,
                    config!!.scrim, 0L, 0L, null, 0L, 0, false, 0, 0, style, composer, 6, 0, 65530,
                )
                return Unit
            }
        }
    }
}
