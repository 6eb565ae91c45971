/*
 * Turns a view model method into a one-argument function value: kind picks the method and receiver
 * supplies the object it runs on. Each call casts receiver and p1 to the types that kind needs, so
 * a mismatched pair fails with ClassCastException when the function is called, not when it is
 * built. Every cast is to a non-null type, so no kind accepts a null p1. The method's return value
 * is passed back as Any?.
 */
package app.feed2

import app.format.DisplayFormat
import app.home.ui.HomeDetailFilter
import app.home.ui.PlaySlot
import app.partner.DayFilter
import app.partner.PartnerEvent
import com.cyrovia.app.data.model.CommentUiItem
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.repository.DmPolicy
import com.cyrovia.app.feature.feed.FeedDetailViewModel
import com.cyrovia.app.feature.feed.FeedSearchViewModel
import com.cyrovia.app.feature.feed.FeedViewModel
import com.cyrovia.app.feature.feed.MyFavoritesViewModel
import com.cyrovia.app.feature.home.HomeViewModel
import com.cyrovia.app.feature.home.PlayIntentViewModel
import com.cyrovia.app.feature.match.CreateMatchViewModel
import com.cyrovia.app.feature.partner.PartnerViewModel

/**
 * Kinds 0 to 28 map to the listed methods; any other value, including a negative one, falls
 * through to CreateMatchViewModel.setArea.
 */
class ViewModelActionRef(
    private val kind: Int,
    private val receiver: Any,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            // Kinds 0 to 3 all need a FeedDetailViewModel receiver.
            0 -> (receiver as FeedDetailViewModel).onCommentDraftChanged(p1 as String)
            1 -> (receiver as FeedDetailViewModel).selectReplyTarget(p1 as CommentUiItem)
            2 -> (receiver as FeedDetailViewModel).onToggleCommentLike(p1 as CommentUiItem)
            3 -> (receiver as FeedDetailViewModel).onExpandReplies(p1 as String)
            // Kinds 4 and 5 need a FeedViewModel, kinds 7 to 9 a FeedSearchViewModel, and kind 10
            // a MyFavoritesViewModel.
            4 -> (receiver as FeedViewModel).toggleLike(p1 as String)
            5 -> (receiver as FeedViewModel).toggleTopic(p1 as TopicFilter)
            6 -> {
                // Kind 6 is bound to DisplayFormat. The result is the compact-formatted count of p1.
                receiver as DisplayFormat
                // The call goes through DisplayFormat itself; receiver is only checked by the cast
                // above, and its value is not used.
                DisplayFormat.formatCompactCount(p1 as Int)
            }
            7 -> (receiver as FeedSearchViewModel).onQueryChanged(p1 as String)
            8 -> (receiver as FeedSearchViewModel).selectFilter(p1 as FeedFilter)
            9 -> (receiver as FeedSearchViewModel).toggleLike(p1 as String)
            10 -> (receiver as MyFavoritesViewModel).toggleLike(p1 as String)
            // Kinds 11 and 12 need a HomeViewModel receiver.
            11 -> (receiver as HomeViewModel).confirmLocationPicker(p1 as LocationSelection)
            12 -> (receiver as HomeViewModel).applyDetailFilter(p1 as HomeDetailFilter)
            // Kinds 13 to 19 all need a PlayIntentViewModel receiver, with p1 of the type each
            // cast names.
            13 -> (receiver as PlayIntentViewModel).toggleDraftDay(p1 as String)
            // The cast is unchecked, so element types are not checked here.
            @Suppress("UNCHECKED_CAST")
            14 -> (receiver as PlayIntentViewModel).toggleDraftGroup(p1 as List<String>)
            15 -> (receiver as PlayIntentViewModel).setDraftType(p1 as String)
            16 -> (receiver as PlayIntentViewModel).setDraftNote(p1 as String)
            17 -> (receiver as PlayIntentViewModel).setDraftSlot(p1 as PlaySlot)
            18 -> (receiver as PlayIntentViewModel).setDraftRadius(p1 as Int)
            19 -> (receiver as PlayIntentViewModel).setDraftNotify(p1 as Boolean)
            // Kinds 20 to 28 all need a PartnerViewModel receiver.
            20 -> (receiver as PartnerViewModel).selectRegion(p1 as PartnerEvent)
            21 -> (receiver as PartnerViewModel).confirmRegionPicker(p1 as LocationSelection)
            22 -> (receiver as PartnerViewModel).pickDate(p1 as String)
            23 -> (receiver as PartnerViewModel).setType(p1 as String)
            24 -> (receiver as PartnerViewModel).setSloganDraft(p1 as String)
            25 -> (receiver as PartnerViewModel).updateDmPolicy(p1 as DmPolicy)
            26 -> (receiver as PartnerViewModel).selectInviteMatch(p1 as String)
            27 -> (receiver as PartnerViewModel).setInviteNote(p1 as String)
            28 -> (receiver as PartnerViewModel).setDay(p1 as DayFilter)
            else -> (receiver as CreateMatchViewModel).setArea(p1 as LocationSelection)
        }
    }
}
