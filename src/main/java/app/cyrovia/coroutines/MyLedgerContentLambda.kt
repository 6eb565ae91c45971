/*
 * Renders one of two parts of the lesson-ledger screen, chosen by caseIndex. Case 0 shows any
 * error text and then a load-more footer. Any other case shows a divider, a refresh banner or a
 * padded section, chosen from loading, items and error.
 */
package app.cyrovia.coroutines

import app.dispatch.o1_2
import app.dispatch.u_2
import app.ui.ViewModelActionRef
import app.callbacks.b_2
import com.cyrovia.app.feature.classes.MyLessonLedgerViewModel
import common.DividerRow
import common.MessageBanner
import common.TextLabel
import app.callbacks2.SwitchLambda
import paging.LoadMoreFooter
import sections.OutlinedSurfaceSection
import app.theme.AppSpacing
import x0.m_2
import x0.p
import x0.u0_2

/**
 * state is read through value on every call, so each render uses the current ledger fields rather
 * than values captured when the object was built.
 */
class MyLedgerContentLambda(
    private val viewModel: MyLessonLedgerViewModel,
    private val state: u0_2<MyLedgerState>,
    private val caseIndex: Int,
) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // 0: footer item of the ledger list; else: content of the refresh box.
        when (caseIndex) {
            0 -> {
                val lazyItemScope: b_2 = p1 as b_2
                val composer: m_2 = p2 as m_2
                // With p3 = 0x10, 0x10 and 0x51 gives 16, so the skip check below depends on the
                // composer. With p3 = 0x11 it gives 17, and the body always runs.
                val intValue: Int = (p3 as Number).toInt()
                // Skip the group when nothing changed and the composer allows skipping.
                if ((intValue and 0x51) != 16 || !(composer as p).G()) {
                    val error: String? = state.value.error
                    (composer as p).Z(-1894665914)
                    // The label is drawn only for a non-null error, but the footer below is drawn
                    // whether or not an error exists.
                    if (error != null) {
                        TextLabel(error, null, true, composer, 384, 2)
                    }
                    composer.r(false)
                    // The footer receives the cursor, the paging flag and a reference to more() on
                    // the view model.
                    LoadMoreFooter(state.value.cursor, state.value.paging, ViewModelActionRef(0, viewModel, MyLessonLedgerViewModel::class.java, "more", "more()V", 0, 29), composer, 0)
                } else {
                    (composer as p).T()
                }
            }
            else -> {
                val refreshBoxScope: u_2 = p1 as u_2
                val composer: m_2 = p2 as m_2
                val intValue: Int = (p3 as Number).toInt()
                if ((intValue and 0x51) != 16 || !(composer as p).G()) {
                    // For example, loading with no items falls through to the divider branch,
                    // while loading with items already present keeps showing the list.
                    if (!state.value.loading || !state.value.items.isEmpty()) {
                        val error: String? = state.value.error
                        // An error that occurs while items are present is not shown here; case 0
                        // shows it above the footer instead.
                        if (error != null && state.value.items.isEmpty()) {
                            (composer as p).Z(916902967)
                            val error2: String = state.value.error!!
                            MessageBanner(error2, ViewModelActionRef(0, viewModel, MyLessonLedgerViewModel::class.java, "refresh", "refresh()V", 0, 28), null, composer, 0, 4)
                            composer.r(false)
                        } else {
                            (composer as p).Z(916906110)
                            val spacing = AppSpacing.contentPadding
                            // The same padding is used on all four sides, and the section body
                            // comes from SwitchLambda case 11 over the same state and view model.
                            OutlinedSurfaceSection(null, null,
                                o1_2(spacing, spacing, spacing, spacing), null, null, null, false,
                                SwitchLambda(
                                    11,
                                    state,
                                    viewModel,
                                ), composer, 0, 251)
                            composer.r(false)
                        }
                    } else {
                        (composer as p).Z(916900248)
                        DividerRow(null, 0, composer, 0, 3)
                        composer.r(false)
                    }
                } else {
                    (composer as p).T()
                }
            }
        }
    }
}
