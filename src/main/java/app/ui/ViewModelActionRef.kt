/*
 * Turns one function-reference object into one of many view-model actions, selected by kind. The
 * constructor hands arity, bound receiver, owner, name, signature and flags to
 * FunctionReferenceImpl, whose receiver then supplies the object that invoke casts to the view
 * model its kind expects. Kinds 12 to 14 do nothing, and any kind above 28, or negative, calls
 * more on a MyLessonLedgerViewModel.
 */
package app.ui

import com.cyrovia.app.feature.auth.LoginViewModel
import com.cyrovia.app.feature.checkin.CheckinViewModel
import com.cyrovia.app.feature.circles.CircleSettingsViewModel
import com.cyrovia.app.feature.circles.CirclesViewModel
import com.cyrovia.app.feature.circles.MyCirclesViewModel
import com.cyrovia.app.feature.classes.ClassSessionViewModel
import com.cyrovia.app.feature.classes.MyClassesViewModel
import com.cyrovia.app.feature.classes.MyLessonLedgerViewModel

/**
 * Only kind is kept for invoke; the other arguments go to the base class unchanged.
 */
class ViewModelActionRef(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    private val kind: Int
) : kotlin.jvm.internal.FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), Function0<Any?> {
    /** Every kind returns Unit. */
    override fun invoke(): Any? {
        // Several kinds share a call: 3 and 8 both open the user agreement, 4 and 9 both open the
        // privacy policy, and 20 to 22, 23 to 25 and 26 to 28 each refresh the same view-model
        // type. These kinds differ only in the receiver and reference details they were built
        // with, and the receiver must be of the matching type or the cast fails.
        when (kind) {
            0 -> (receiver as LoginViewModel).onClosePolicy()
            1 -> (receiver as LoginViewModel).requestVerificationCode()
            2 -> (receiver as LoginViewModel).login()
            3 -> (receiver as LoginViewModel).onOpenUserAgreement()
            4 -> (receiver as LoginViewModel).onOpenPrivacyPolicy()
            5 -> (receiver as LoginViewModel).loginWithWeChat()
            6 -> (receiver as LoginViewModel).onAcceptPrivacyAgreement()
            7 -> (receiver as LoginViewModel).onDeclinePrivacyAgreement()
            8 -> (receiver as LoginViewModel).onOpenUserAgreement()
            9 -> (receiver as LoginViewModel).onOpenPrivacyPolicy()
            10 -> (receiver as CheckinViewModel).retry()
            11 -> (receiver as CheckinViewModel).requestLocation()
            // Kinds 12-14 were AndroidComposeView's content-capture and focus references, private to Compose, left to it.
            12, 13, 14 -> Unit
            15 -> (receiver as CircleSettingsViewModel).saveJoinPolicy()
            16 -> (receiver as CircleSettingsViewModel).load()
            17 -> (receiver as CircleSettingsViewModel).saveBasicInfo()
            18 -> (receiver as CirclesViewModel).refresh()
            19 -> (receiver as MyCirclesViewModel).loadMyCircles()
            20 -> (receiver as ClassSessionViewModel).refresh()
            21 -> (receiver as ClassSessionViewModel).refresh()
            22 -> (receiver as ClassSessionViewModel).refresh()
            23 -> (receiver as MyClassesViewModel).refresh()
            24 -> (receiver as MyClassesViewModel).refresh()
            25 -> (receiver as MyClassesViewModel).refresh()
            26 -> (receiver as MyLessonLedgerViewModel).refresh()
            27 -> (receiver as MyLessonLedgerViewModel).refresh()
            28 -> (receiver as MyLessonLedgerViewModel).refresh()
            else -> (receiver as MyLessonLedgerViewModel).more()
        }
        return Unit
    }
}
