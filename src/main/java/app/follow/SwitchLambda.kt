/*
 * Runs one of several one-argument bodies chosen by kind, each working on the shared items list.
 * Index-based kinds take the argument as a position in items, so an out-of-range value throws.
 */
package app.follow

import bi.v_2
import app.coach.CoachStudentBrief
import g2.x0_2
import g2.y0_2
import app.home.ui.HomeQuickFilterChip
import kotlin.jvm.internal.Lambda
import kotlinx.serialization.json.a_2
import app.ui.callbacks.NotificationRowModel
import app.partner.PartnerCardItem
import app.coach.ui2.SeriesForm
import java.time.LocalDate

// Several one-argument lambdas merged into one class; `kind` selects which body runs.
class SwitchLambda(private val kind: Int, private val items: ArrayList<Any?>) : Lambda<Any?>(1), Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // Replaces the state's items with the captured list; the unchecked cast does not
            // verify element types.
            0 -> return (p1 as FollowListUiState).copy(items = items as List<Nothing>)
            // Kinds 1, 2, 3, 9 and 18 call a helper once per element, in list order, with two
            // trailing zeros.
            1 -> { repeat(items.size) { x0_2.i(p1 as x0_2, items[it] as y0_2, 0, 0) }; return Unit }
            2 -> { repeat(items.size) { x0_2.h(p1 as x0_2, items[it] as y0_2, 0, 0) }; return Unit }
            3 -> { repeat(items.size) { x0_2.h(p1 as x0_2, items[it] as y0_2, 0, 0) }; return Unit }
            // Returns the date at that position as text in yyyy-MM-dd form.
            4 -> return (items[(p1 as Number).toInt()] as LocalDate).toString()
            5 -> { items[(p1 as Number).toInt()]; return null }
            // Every captured brief contributes its studentId, in list order; an empty list gives
            // empty ids.
            6 -> return (p1 as SeriesForm).copy(studentIds = items.map { (it as CoachStudentBrief).studentId })
            7 -> return (items[(p1 as Number).toInt()] as CoachStudentBrief).studentId
            8 -> { items[(p1 as Number).toInt()]; return null }
            9 -> { repeat(items.size) { x0_2.e(p1 as x0_2, items[it] as y0_2, 0, 0) }; return Unit }
            10 -> { repeat(items.size) { (p1 as bi.e_2).a(bi.l_2.a(items[it] as String)) }; return Unit }
            11 -> { repeat(items.size) { (p1 as bi.e_2).a(bi.l_2.a(items[it] as String)) }; return Unit }
            12 -> { repeat(items.size) { (p1 as bi.e_2).a(bi.l_2.a(items[it] as String)) }; return Unit }
            13 -> {
                // Delegates whatToRecord to kind 12 over the same list, then adds two fixed
                // passCriteria entries.
                ga.e_2.J(p1 as v_2, "whatToRecord", SwitchLambda(12, items))
                val passCriteria = bi.e_2()
                passCriteria.a(bi.l_2.a("同一专项连续两组命中率达到70%以上"))
                passCriteria.a(bi.l_2.a("本周非受迫失误次数比第一周减少"))
                p1.b("passCriteria", a_2(passCriteria.a))
                return Unit
            }
            14 -> return (items[(p1 as Number).toInt()] as HomeQuickFilterChip).filter.name
            15 -> { items[(p1 as Number).toInt()]; return null }
            16 -> return (items[(p1 as Number).toInt()] as LocalDate).toString()
            17 -> { items[(p1 as Number).toInt()]; return null }
            18 -> { repeat(items.size) { x0_2.e(p1 as x0_2, items[it] as y0_2, 0, 0) }; return Unit }
            // Only this kind mutates items, so later calls on any lambda sharing the list see the
            // appended strings.
            19 -> { items.add(p1 as String); return Unit }
            20 -> return (items[(p1 as Number).toInt()] as NotificationRowModel).id
            21 -> { items[(p1 as Number).toInt()]; return null }
            22 -> return (items[(p1 as Number).toInt()] as PartnerCardItem).model.id
        }
        // Any unmatched kind falls through: the indexed item must be a PartnerCardItem or the cast
        // throws, then buddy is returned.
        items[(p1 as Number).toInt()] as PartnerCardItem
        return "buddy"
    }
}
