/*
 * Maps a fixed case index to one view-model call: 0 and 1 answer apply-to-next with yes and no, 2
 * picks the fixed roster, and any other index picks open.
 */
package app.coach.ui2

import com.cyrovia.app.feature.coach.CoachSeriesEditViewModel

/** 点击 action 类:按 [caseIndex] 调用 [vm] 的对应操作 */
class SeriesEditAction(
    val vm: CoachSeriesEditViewModel,
    val caseIndex: Int,
) : () -> Unit {
    override fun invoke() {
        when (caseIndex) {
            0 -> vm.answerApplyToNext(true)
            1 -> vm.answerApplyToNext(false)
            2 -> vm.setRosterMode("fixed")
            else -> vm.setRosterMode("open")
        }
    }
}
