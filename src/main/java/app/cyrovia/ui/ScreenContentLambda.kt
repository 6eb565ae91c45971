/*
 * Keeps four arguments, two flags and a changedBits value so that a later call can run one of five
 * composables with the composer it receives. Three constructors fill the same fields from
 * different parameter orders, and the third fixes caseIndex at 2. invoke casts the stored Any?
 * values back to the types that the chosen composable needs. A value of the wrong class therefore
 * fails at invoke rather than at construction.
 */
package app.cyrovia.ui

import app.chat.ui2.ActivityCard
import app.circles.ui.CircleAvatarItem
import app.coach.ui2.SelectableItem
import com.cyrovia.app.data.repository.CircleActivity
import kotlin.jvm.internal.Lambda

// Recompose callbacks of several composables, picked by caseIndex.
class ScreenContentLambda : Lambda<Unit>, Function2<x0.m_2, Int, Unit> {
    /**
     * Selects the branch: 0 is WeekSection, 1 is CircleAvatarItem, 2 is SelectableItem and 3 is
     * material3 a_2.b. Any other value runs ActivityCard.
     */
    val caseIndex: Int
    val arg0: Any?
    val arg1: Any?
    val flag0: Boolean
    val flag1: Boolean
    val arg2: Any?
    val arg3: Any?
    val changedBits: Int

    /**
     * This constructor's order, two arguments then both flags then a () -> Unit, matches cases 0
     * and 1.
     */
    constructor(
        arg0: Any?,
        arg1: Any?,
        flag0: Boolean,
        flag1: Boolean,
        arg2: () -> Unit,
        arg3: Any?,
        changedBits: Int,
        caseIndex: Int,
    ) : super(2) {
        this.caseIndex = caseIndex
        this.arg0 = arg0
        this.arg1 = arg1
        this.flag0 = flag0
        this.flag1 = flag1
        this.arg2 = arg2
        this.arg3 = arg3
        this.changedBits = changedBits
    }

    /**
     * Here the flags come right after arg0, matching cases 3 and 4, where both flags follow the
     * first argument.
     */
    constructor(
        arg0: Any?,
        flag0: Boolean,
        flag1: Boolean,
        arg1: Any?,
        arg2: Any?,
        arg3: Any?,
        changedBits: Int,
        caseIndex: Int,
    ) : super(2) {
        this.caseIndex = caseIndex
        this.arg0 = arg0
        this.flag0 = flag0
        this.flag1 = flag1
        this.arg1 = arg1
        this.arg2 = arg2
        this.arg3 = arg3
        this.changedBits = changedBits
    }

    /**
     * Typed for SelectableItem, with two Strings, two flags, a callback and a j1.p, and always
     * stores caseIndex 2.
     */
    constructor(
        arg0: String,
        arg1: String,
        flag0: Boolean,
        flag1: Boolean,
        arg2: () -> Unit,
        arg3: j1.p,
        changedBits: Int,
    ) : super(2) {
        this.caseIndex = 2
        this.arg0 = arg0
        this.arg1 = arg1
        this.flag0 = flag0
        this.flag1 = flag1
        this.arg2 = arg2
        this.arg3 = arg3
        this.changedBits = changedBits
    }

    /**
     * The incoming arg is not used. Each branch passes the stored changedBits with the lowest bit
     * set to x0.d_2.a0.
     */
    override fun invoke(composer: x0.m_2, arg: Int) {
        when (caseIndex) {
        0 -> WeekSection(arg0 as TrainingPlanSummary, arg1 as Set<Int>, flag0, flag1, arg2 as () -> Unit, arg3 as (Int) -> Unit, composer, x0.d_2.a0(changedBits or 1))
        1 -> CircleAvatarItem(arg0, arg1 as String, flag0, flag1, arg2 as () -> Unit, arg3 as j1.p, composer, x0.d_2.a0(changedBits or 1))
        2 -> SelectableItem(arg0 as String, arg1 as String, flag0, flag1, arg2 as () -> Unit, arg3 as j1.p, composer, x0.d_2.a0(changedBits or 1))
        3 -> androidx.compose.material3.a_2.b(arg0 as j1.p, flag0, flag1, arg1 as t0.h0_2, arg2 as z.k_2, arg3 as q1.t0_2, composer, x0.d_2.a0(changedBits or 1))
        else -> ActivityCard(arg0 as CircleActivity, flag0, flag1, arg1 as u.f_2, arg2 as u.f_2, arg3 as u.f_2, composer, x0.d_2.a0(changedBits or 1))
    }
    }
}
