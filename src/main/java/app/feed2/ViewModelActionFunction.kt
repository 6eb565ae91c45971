/*
 * Wraps a no-argument view model method as a bound function reference whose invoke picks the
 * method by an integer index and calls it on the bound receiver. The constructors only fill the
 * reference superclass's metadata: receiver, owner class, method name and a "()V" signature. The
 * index alone decides what invoke runs. Home, play intent and partner view models have dedicated
 * constructors; other receivers need the general one.
 */
package app.feed2

import com.cyrovia.app.feature.feed.MyFavoritesViewModel
import com.cyrovia.app.feature.help.FeedbackDetailViewModel
import com.cyrovia.app.feature.help.HelpFeedbackHomeViewModel
import com.cyrovia.app.feature.help.MyFeedbackListViewModel
import com.cyrovia.app.feature.home.HomeViewModel
import com.cyrovia.app.feature.home.PlayIntentViewModel
import com.cyrovia.app.feature.partner.PartnerViewModel

// Bound reference to a no-argument view model action, selected by index.
class ViewModelActionFunction : kotlin.jvm.internal.FunctionReferenceImpl, () -> Any? {
    /**
     * Selects the call in invoke. Values 0 to 28 map to specific methods, and any other value,
     * including negatives, falls through to openDatePicker.
     */
    val index: Int

    /**
     * Passes every metadata value through unchanged. Arity is the declared parameter count, and
     * the methods invoke calls take none.
     */
    constructor(
        arity: Int,
        boundReceiver: Any?,
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
        index: Int,
    ) : super(arity, boundReceiver, owner, name, signature, flags) {
        this.index = index
    }

    /**
     * The recorded name is hideFilterSheet for index 6 and showNationwide for every other index.
     * Invoke still dispatches by index alone.
     */
    constructor(model: HomeViewModel, index: Int) : super(
        0,
        model,
        HomeViewModel::class.java,
        if (index == 6) "hideFilterSheet" else "showNationwide",
        if (index == 6) "hideFilterSheet()V" else "showNationwide()V",
        0
    ) {
        this.index = index
    }

    /**
     * Same pattern: index 8 records cancelAll and any other index records closeSheet.
     */
    constructor(model: PlayIntentViewModel, index: Int) : super(
        0,
        model,
        PlayIntentViewModel::class.java,
        if (index == 8) "cancelAll" else "closeSheet",
        if (index == 8) "cancelAll()V" else "closeSheet()V",
        0
    ) {
        this.index = index
    }

    /**
     * Name and signature both come from partnerActionName with the same index, so they always
     * agree.
     */
    constructor(model: PartnerViewModel, index: Int) : super(
        0,
        model,
        PartnerViewModel::class.java,
        partnerActionName(index),
        partnerActionName(index) + "()V",
        0
    ) {
        this.index = index
    }

    /**
     * A receiver whose type does not match the cast for its index throws ClassCastException when
     * invoked.
     */
    override fun invoke() {
        when (index) {
            0 -> (receiver as MyFavoritesViewModel).loadMore()
            1 -> (receiver as FeedbackDetailViewModel).load()
            2 -> (receiver as HelpFeedbackHomeViewModel).refresh()
            3 -> (receiver as MyFeedbackListViewModel).load()
            4 -> (receiver as PartnerViewModel).openCityPicker()
            5 -> (receiver as HomeViewModel).showNationwide()
            6 -> (receiver as HomeViewModel).hideFilterSheet()
            7 -> (receiver as PlayIntentViewModel).closeSheet()
            8 -> (receiver as PlayIntentViewModel).cancelAll()
            9 -> (receiver as PartnerViewModel).openRegionPicker()
            10 -> (receiver as PartnerViewModel).closeCityPicker()
            11 -> (receiver as PartnerViewModel).closeRegionPicker()
            12 -> (receiver as PartnerViewModel).closeDatePicker()
            13 -> (receiver as PartnerViewModel).closeTypePicker()
            14 -> (receiver as PartnerViewModel).clearSloganDraft()
            15 -> (receiver as PartnerViewModel).closeSlogan()
            16 -> (receiver as PartnerViewModel).closeMore()
            17 -> (receiver as PartnerViewModel).closeDmPolicySheet()
            18 -> (receiver as PartnerViewModel).closeInvite()
            19 -> (receiver as PartnerViewModel).sendInvite()
            20 -> (receiver as PartnerViewModel).sendGreeting()
            21 -> (receiver as PartnerViewModel).createMatchFromInvite()
            22 -> (receiver as PartnerViewModel).openVerificationFromInvite()
            23 -> (receiver as PartnerViewModel).confirmPendingSend()
            24 -> (receiver as PartnerViewModel).dismissConfirm()
            25 -> (receiver as HomeViewModel).showFilterSheet()
            26 -> (receiver as HomeViewModel).clearFilters()
            27 -> (receiver as HomeViewModel).retry()
            28 -> (receiver as PartnerViewModel).refresh()
            else -> (receiver as PartnerViewModel).openDatePicker()
        }
    }
}

// Name of the PartnerViewModel method that the reference with this index points to.
private fun partnerActionName(index: Int): String = when (index) {
    // Only indices 10 to 24 get their own name. Every other index, such as 4, 9 or 28, records
    // openRegionPicker.
    10 -> "closeCityPicker"
    11 -> "closeRegionPicker"
    12 -> "closeDatePicker"
    13 -> "closeTypePicker"
    14 -> "clearSloganDraft"
    15 -> "closeSlogan"
    16 -> "closeMore"
    17 -> "closeDmPolicySheet"
    18 -> "closeInvite"
    19 -> "sendInvite"
    20 -> "sendGreeting"
    21 -> "createMatchFromInvite"
    22 -> "openVerificationFromInvite"
    23 -> "confirmPendingSend"
    24 -> "dismissConfirm"
    else -> "openRegionPicker"
}
