/*
 * Packs three untyped values and two flags so one function object can call any of five composables
 * again with a supplied composer. `invoke` picks the target by variant. It casts each field to the
 * type that target expects only at that moment, so one instance serves several differently typed
 * call sites.
 */
package app.match.ui

import app.circles.ui.ActivityCard
import app.action.ActionDispatcher
import app.action.NoArgActionDispatcher
import app.circles.ui.ActivityCallbacks
import app.chat.ui.showFollowActions
import app.chat.ui2.EditAnnouncementDialog
import app.chat.ui2.GroupDetailActions
import app.mymatches.ViewModelActionAdapter
import app.partner.CitySelector
import app.partner.PartnerCityPickerActions
import app.partner.PartnerEvent
import app.partner.PartnerRegionSheetData
import app.profile.ui.ProfileClickAction
import com.cyrovia.app.data.repository.CircleActivity
import com.cyrovia.app.data.repository.JoinRequest
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.ui.util.composeWith

// Re-invokes one of several composables with the given composer, chosen by variant.
class DeferredActionLambda(
    private val variant: Int,
    private val primary: Any,
    private val secondary: Any,
    private val tertiary: Any,
    private val flagA: Boolean,
    private val flagB: Boolean,
) : (Composer, Int) -> Unit {

    /**
     * The changed value is never forwarded. A wrong field
     * type fails with ClassCastException only when invoked, not at construction.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // Variants 0 to 3 each select one target; any other value, negative ones included, falls
        // through to `showFollowActions`.
        when (variant) {
            // Variant 0 wraps the two dispatchers in new lambdas. `manageMembersSection` gets a
            // per-request callback and a no-argument callback, and each dispatcher cast happens
            // only when its lambda runs, not here.
            0 -> composeWith(composer) { manageMembersSection(
                flagA, flagB,
                primary  as List<JoinRequest>,
                { request -> (secondary as ActionDispatcher).invoke(request) },
                { (tertiary as NoArgActionDispatcher).invoke() },
            ) }
            // Variant 1 passes both flags after the modifier, so their positional order decides
            // which `ActivityCard` parameters they feed.
            1 -> composeWith(composer) { ActivityCard(
                primary  as CircleActivity,
                secondary  as ActivityCallbacks,
                tertiary   as Modifier,
                flagA, flagB,
            ) }
            // Variant 2 casts `secondary` to a no-argument function and places it between `flagA`
            // and the `GroupDetailActions` value.
            2 -> composeWith(composer) { EditAnnouncementDialog(
                primary as String,
                flagA, secondary as () -> Unit,
                tertiary    as GroupDetailActions,
                flagB,
            ) }
            // Variant 3 interleaves flags and values as `flagA`, `primary`, `flagB`, `secondary`,
            // `tertiary`; keep this order when changing `CitySelector`'s parameters.
            3 -> composeWith(composer) { CitySelector(
                flagA,
                primary as PartnerRegionSheetData,
                flagB,
                secondary as PartnerEvent,
                tertiary as PartnerCityPickerActions,
            ) }
            else -> composeWith(composer) { showFollowActions(
                flagA, flagB,
                primary as ViewModelActionAdapter<*>,
                secondary as ViewModelActionAdapter<*>,
                tertiary as ProfileClickAction,
            ) }
        }
    }
}
