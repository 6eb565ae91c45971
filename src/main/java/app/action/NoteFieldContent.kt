/*
 * Draws one of two report-screen list items from inside a three-argument composable lambda. Kind 0
 * renders the reason list; any other kind renders a column with a section label above a text field
 * bound to the description. Both branches read data from the captured ReportUiState and send user
 * input back through the captured ReportActions callbacks, so the lambda keeps no state of its
 * own. Each call first checks the bits in p3 and can return after T() without drawing anything.
 */
package app.action

import com.cyrovia.app.data.repository.ReportComposables
import common.ComposeUtil
import components.FormLabels
import components.TextFields
import kotlin.jvm.internal.Lambda
import app.theme.AppSpacing

/** List items of the report screen: the reason list, or the optional note field; [kind] selects which. */
class NoteFieldContent(
    uiState: ReportUiState?,
    section: ReportActions?,
    kind: Int,
) : Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {
    /**
     * Every value other than 0 falls into the else branch, so only 0 selects the reason list.
     */
    @JvmField val kind: Int = kind
    /**
     * Both branches dereference uiState and section with !!, so a null in either throws whenever
     * the lambda draws.
     */
    @JvmField val uiState: ReportUiState? = uiState
    @JvmField val section: ReportActions? = section

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val actions = this.section
        val state = this.uiState
        when (kind) {
            0 -> {
                val composer = p2 as x0.m_2?
                val changed = (p3 as Number).toInt()
                // p3 is masked with 0x51. For example, p3 = 0x12 gives 0x10 = 16 and allows the
                // early return when G() is true, while p3 = 0x11 gives 0x11 and always draws.
                if ((changed and 0x51) == 16) {
                    val composerImpl = composer as x0.p
                    if (composerImpl.G()) {
                        composerImpl.T()
                        return Unit
                    }
                }
                ReportComposables.ReasonList(state!!.selectedReason, state.reasons, actions!!.onReasonSelected, composer, 8)
                return Unit
            }
            else -> {
                val composer = p2 as x0.m_2?
                val changed = (p3 as Number).toInt()
                if ((changed and 0x51) == 16) {
                    val composerImpl = composer as x0.p
                    if (composerImpl.G()) {
                        composerImpl.T()
                        return Unit
                    }
                }
                val top: a0.w0_2 = a0.j.a
                // Column layout: label above the text field.
                val measurePolicy = a0.y_2.a(a0.j.g(AppSpacing.small), j1.b_2.n, composer, 6)
                val composerImpl = composer as x0.p
                val keyHash = composerImpl.P
                val localMap = composerImpl.n()
                val modifierCompanion = j1.m_2.b
                val modifier = j1.a_2.c(modifierCompanion, composer)
                val factory = i2.j.b
                composerImpl.d0()
                if (composerImpl.O) {
                    composerImpl.m(factory)
                } else {
                    composerImpl.m0()
                }
                x0.d_2.W(measurePolicy, i2.j.g, composer)
                x0.d_2.W(localMap, i2.j.f, composer)
                val setKeyHash = i2.j.j
                // The key hash is read before d0. It is written only when O is set or when P() no
                // longer equals it.
                if (composerImpl.O || composerImpl.P() != keyHash) {
                    ComposeUtil.setCompositeKeyHash(keyHash, composerImpl, keyHash, setKeyHash)
                }
                x0.d_2.W(modifier, i2.j.d, composer)
                FormLabels.SectionLabel("补充说明（选填）", null, null, null, composer, 6, 30)
                // The field shows state.description and reports each edit through
                // onDescriptionChange, so the text lives in uiState and not here.
                TextFields.BasicField(
                    state!!.description, actions!!.onDescriptionChange, androidx.compose.foundation.layout.d_2.b(modifierCompanion, 1.0f),
                    "说说具体情况，能更快核实处理", 200,
                    false, 3, false, false, null, null, null, null, null, null, composer, 1797504, 0, 32640,
                )
                composerImpl.r(true)
                return Unit
            }
        }
    }
}
