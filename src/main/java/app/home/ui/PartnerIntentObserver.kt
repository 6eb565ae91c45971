/*
 * Suspends while collecting one flow: kind 0 feeds PlayIntentViewModel.changed into a
 * PartnerStateCollector, and any other kind feeds PartnerViewModel.myIntentChanged into a
 * ViewModelFlowCollector.
 */
package app.home.ui

import app.feedback.ViewModelFlowCollector
import com.cyrovia.app.feature.home.PlayIntentViewModel
import com.cyrovia.app.feature.partner.PartnerViewModel

/** 找搭子↔开局意愿双向同步（kind 0：开局意愿变化 → 静默重拉找搭子状态；kind 1：找搭子意愿变化 → 回传开局意愿）。 */
class PartnerIntentObserver(
    private val kind: Int,
    private val partnerModel: PartnerViewModel,
    private val intentModel: PlayIntentViewModel,
) {
    suspend fun observe() {
        when (kind) {
            // With collector kind 0, each change calls reloadQuietly and ignores the emitted
            // value.
            0 -> intentModel.changed.collect(PartnerStateCollector(partnerModel, 0))
            else -> partnerModel.myIntentChanged.collect(ViewModelFlowCollector(10, intentModel))
        }
    }
}
