/*
 * Adapts method calls on several view models, a share repository and an error handler to one
 * single-argument function type, choosing the call by an integer id fixed at construction. Each
 * instance binds one receiver and one id. invoke casts the receiver and the argument to the types
 * that id expects, then forwards the call. Id 12 starts a suspending call, with the argument
 * serving as its continuation. Ids and receiver types must be paired correctly when the object is
 * built, because nothing checks them until invoke runs.
 */
package app.action

import android.graphics.Bitmap
import com.cyrovia.app.data.repository.WeChatShareRepository
import com.cyrovia.app.feature.auth.LoginViewModel
import com.cyrovia.app.feature.circles.CircleSettingsViewModel
import com.cyrovia.app.feature.report.ReportViewModel
import com.cyrovia.app.feature.settings.SettingsViewModel
import com.cyrovia.app.feature.trainingplan.TrainingPlanCenterViewModel
import com.cyrovia.app.ui.detail.MatchDetailViewModel
import com.cyrovia.app.ui.follow.FollowListViewModel
import app.feedback.NotificationPreferenceState
import app.match.ui.BarAction
import app.match.ui.GuideAction
import app.match.ui.MoreAction
import app.match.ui.TextEditCallback
import app.match.ui.VenueForm
import app.circles.ui.ManageRequestItem
import app.circles.ui.CircleSettingsTab
import app.follow2.FollowListType
import app.coroutines.ErrorHandler
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Function reference to a one-argument callback; [switchId] selects which target is invoked.
 */
class ActionDispatcher(
    arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int,
    val switchId: Int,
) : kotlin.jvm.internal.FunctionReferenceImpl(
    arity, receiver, owner, name, signature, flags,
), (Any?) -> Any? {
    /**
     * Both receiver and p1 are cast unchecked in each branch, so a receiver or argument of the
     * wrong type throws ClassCastException at call time rather than at construction.
     */
    override fun invoke(p1: Any?): Any? = when (switchId) {
        0 -> {
            (receiver as ReportViewModel).selectType(p1 as String)
            // Branches that call a method with no useful result return Unit, so invoke always
            // yields a value.
            Unit
        }
        1 -> {
            (receiver as ReportViewModel).setDescription(p1 as String)
            Unit
        }
        2 -> {
            (receiver as SettingsViewModel).updateNotificationPreferences(p1 as NotificationPreferenceState)
            Unit
        }
        3 -> {
            (receiver as SettingsViewModel).setGpsAutoLocate(p1 as Boolean)
            Unit
        }
        // Branches 4, 5 and 12 return the callee's result directly instead of Unit.
        4 -> (receiver as WeChatShareRepository).createThumbnail(p1 as Bitmap)
        // Only the bitmap comes from the caller; both numeric arguments are fixed here, so every
        // id-5 call compresses with the same settings.
        5 -> (receiver as WeChatShareRepository).compressJpeg(p1 as Bitmap, 32768, 150)
        6 -> {
            (receiver as TrainingPlanCenterViewModel).toggleTrainingDayCompletion((p1 as Number).toInt())
            Unit
        }
        7 -> {
            (receiver as MatchDetailViewModel).onBarAction(p1 as BarAction)
            Unit
        }
        8 -> {
            (receiver as MatchDetailViewModel).onGuideAction(p1 as GuideAction)
            Unit
        }
        9 -> {
            (receiver as MatchDetailViewModel).onMoreAction(p1 as MoreAction)
            Unit
        }
        10 -> {
            (receiver as MatchDetailViewModel).cancelMatch(p1 as String)
            Unit
        }
        11 -> {
            (receiver as MatchDetailViewModel).confirmVenue(p1 as VenueForm)
            Unit
        }
        // The bound suspending locate is started on the caller's continuation. If it suspends, the
        // COROUTINE_SUSPENDED marker is returned and the result later arrives through that
        // continuation; otherwise the coordinate pair or null is returned at once.
        12 -> (receiver as MatchDetailViewModel)::locate.startCoroutineUninterceptedOrReturn(p1 as Continuation<Pair<Double, Double>?>)
        13 -> {
            (receiver as MatchDetailViewModel).openSimilarMatch(p1 as String)
            Unit
        }
        14 -> {
            (receiver as FollowListViewModel).onTabSelected(p1 as FollowListType)
            Unit
        }
        // Kinds 15 and 16 were Compose UI's AndroidViewHolder focus enter/exit references (private to the library), left to it.
        15, 16 -> Unit
        17 -> {
            (receiver as ErrorHandler).handleError(p1 as Throwable?)
            Unit
        }
        18 -> {
            (receiver as LoginViewModel).onPhoneChanged((p1 as String))
            Unit
        }
        19 -> {
            (receiver as LoginViewModel).onCodeChanged(p1 as String)
            Unit
        }
        20 -> {
            (receiver as LoginViewModel).onPrivacyAgreementChanged(p1 as Boolean)
            Unit
        }
        // Kinds 21-23 were Compose's text-field key input and AndroidComposeView's end-apply listener and child-focus
        // references, private to the library, left to it.
        21, 22, 23 -> Unit
        24 -> {
            (receiver as CircleSettingsViewModel).updateJoinPolicy(p1 as String)
            Unit
        }
        25 -> {
            (receiver as CircleSettingsViewModel).kick(p1 as String)
            Unit
        }
        26 -> {
            (receiver as CircleSettingsViewModel).blacklist(p1 as String)
            Unit
        }
        27 -> {
            (receiver as CircleSettingsViewModel).approve(p1 as ManageRequestItem)
            Unit
        }
        28 -> {
            (receiver as CircleSettingsViewModel).reject(p1 as ManageRequestItem)
            Unit
        }
        else -> {
            (receiver as CircleSettingsViewModel).selectTab(p1 as CircleSettingsTab)
            // The else branch matches 29 and every id not listed above, including negative ones,
            // so an unexpected id reaches selectTab and fails if the receiver is not a
            // CircleSettingsViewModel.
            Unit
        }
    }
}
