package app.match.ui

import app.circles.ui.CircleDetailPanelsKt
import app.action.ActionDispatcher
import app.action.NoArgActionDispatcher
import app.circles.ui.CircleActivityActions
import app.chat.ui.ProfileComposablesKt
import app.chat.ui2.GroupScreenKt
import app.chat.ui2.ChatEventLambda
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
import app.ui.util.updateChangedFlags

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
     * The changed value is never forwarded; each branch passes its own fixed value. A wrong field
     * type fails with ClassCastException only when invoked, not at construction.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // Any variant outside 0 to 3, negatives included, falls through to showFollowActions.
        when (variant) {
            // Only the List itself is checked; elements that are not JoinRequest fail later, where
            // they are read.
            0 -> MatchDialogsKt.manageMembersSection(
                flagA, flagB,
                primary  as List<JoinRequest>,
                secondary as ActionDispatcher,
                tertiary    as NoArgActionDispatcher,
                composer,
                updateChangedFlags(513)
            )
            1 -> CircleDetailPanelsKt.showActivityContent(
                primary  as CircleActivity,
                secondary  as CircleActivityActions,
                tertiary   as Modifier,
                flagA, flagB,
                composer,
                updateChangedFlags(9)
            )
            2 -> GroupScreenKt.EditAnnouncementDialog(
                primary as String,
                flagA, secondary as () -> Unit,
                tertiary    as ChatEventLambda,
                flagB,
                composer,
                updateChangedFlags(385)
            )
            // Argument order differs per branch. Here flagA precedes primary, and flagB sits
            // between the sheet data and the event.
            3 -> CitySelector(
                flagA,
                primary as PartnerRegionSheetData,
                flagB,
                secondary as PartnerEvent,
                tertiary as PartnerCityPickerActions,
                composer,
                updateChangedFlags(4161)
            )
            else -> ProfileComposablesKt.showFollowActions(
                flagA, flagB,
                primary as ViewModelActionAdapter,
                secondary as ViewModelActionAdapter,
                tertiary as ProfileClickAction,
                composer,
                updateChangedFlags(1)
            )
        }
    }
}
