/*
 * Turns one ViewModel method into a no-argument action by storing the receiver and a kind index.
 * invoke casts the receiver to the ViewModel type that index belongs to and calls a single method
 * on it. Kinds 0–3 target PartnerViewModel, 4–21 CreateMatchViewModel, 22–26 ChatViewModel, 27
 * ForwardTargetsViewModel, and 28 plus every other value MyMatchesViewModel. A receiver of the
 * wrong type for its kind throws ClassCastException only when invoked, not at construction.
 */
package app.home.ui

import com.cyrovia.app.feature.match.CreateMatchViewModel
import com.cyrovia.app.feature.messages.ChatViewModel
import com.cyrovia.app.feature.messages.ForwardTargetsViewModel
import com.cyrovia.app.feature.mymatches.MyMatchesViewModel
import com.cyrovia.app.feature.partner.PartnerViewModel

/** 依 kind 呼叫 receiver 上對應的 ViewModel 方法。 */
class ViewModelActionRef(
    private val receiver: Any,
    private val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> (receiver as PartnerViewModel).openTypePicker()
            1 -> (receiver as PartnerViewModel).resetFilters()
            2 -> (receiver as PartnerViewModel).loadMore()
            3 -> (receiver as PartnerViewModel).openDmPolicySheet()
            4 -> (receiver as CreateMatchViewModel).closeTimeSheet()
            5 -> (receiver as CreateMatchViewModel).confirmExit()
            6 -> (receiver as CreateMatchViewModel).dismissExit()
            // Kinds 7 and 8 both call dismissReview, so either index gives the same effect.
            7 -> (receiver as CreateMatchViewModel).dismissReview()
            8 -> (receiver as CreateMatchViewModel).dismissReview()
            9 -> (receiver as CreateMatchViewModel).openVerification()
            10 -> (receiver as CreateMatchViewModel).dismissVerifyPrompt()
            11 -> (receiver as CreateMatchViewModel).openCoachCertification()
            12 -> (receiver as CreateMatchViewModel).dismissCoachCertifyPrompt()
            13 -> (receiver as CreateMatchViewModel).openArea()
            14 -> (receiver as CreateMatchViewModel).clearLevels()
            15 -> (receiver as CreateMatchViewModel).back()
            16 -> (receiver as CreateMatchViewModel).saveDraft()
            17 -> (receiver as CreateMatchViewModel).next()
            18 -> (receiver as CreateMatchViewModel).publish()
            19 -> (receiver as CreateMatchViewModel).openTimeSheet()
            20 -> (receiver as CreateMatchViewModel).closeMap()
            21 -> (receiver as CreateMatchViewModel).closeArea()
            22 -> (receiver as ChatViewModel).dismissConfirm()
            23 -> (receiver as ChatViewModel).closeInvite()
            24 -> (receiver as ChatViewModel).confirmInvite()
            25 -> (receiver as ChatViewModel).dismissInviteConfirm()
            26 -> (receiver as ChatViewModel).reload()
            27 -> (receiver as ForwardTargetsViewModel).load()
            // Any kind outside 0 to 28, including negative values, falls through to
            // dismissDecline.
            28 -> (receiver as MyMatchesViewModel).confirmDecline()
            else -> (receiver as MyMatchesViewModel).dismissDecline()
        }
    }
}
