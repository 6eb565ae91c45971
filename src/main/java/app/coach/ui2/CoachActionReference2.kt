/*
 * Packs a receiver and an integer kind into one no-argument function object, so a single class can
 * serve as many zero-argument callbacks bound to different view models. Calling invoke switches on
 * kind, casts receiver to the view model that kind expects, and calls one action on it. Kind and
 * receiver must be paired correctly when the object is built. A mismatched receiver fails with a
 * ClassCastException only when invoke runs, not at construction.
 */
package app.coach.ui2

import com.cyrovia.app.feature.coach.CoachSessionViewModel
import com.cyrovia.app.feature.coach.CoachStudentDetailViewModel
import com.cyrovia.app.feature.coach.CoachStudentsViewModel
import com.cyrovia.app.feature.coach.CoachWorkbenchViewModel
import com.cyrovia.app.feature.coach.StudentSearchViewModel
import com.cyrovia.app.feature.credit.CreditScoreViewModel
import com.cyrovia.app.feature.feed.FeedDetailViewModel
import com.cyrovia.app.feature.feed.FeedSearchViewModel
import com.cyrovia.app.feature.feed.MyFavoritesViewModel

/**
 * Both fields are fixed at construction and read only in invoke, so each instance performs the
 * same single call every time.
 */
internal class CoachActionReference2(
    private val kind: Int,
    private val receiver: Any,
) : () -> Unit {
    override fun invoke() {
        // Several kinds lead to the same call: for example, 2, 3 and 4 all call refresh on
        // CoachStudentDetailViewModel. A kind therefore marks a call site, not a distinct action.
        when (kind) {
            0 -> (receiver as CoachSessionViewModel).openUpdateMap()
            1 -> (receiver as CoachSessionViewModel).confirmUpdate()
            2 -> (receiver as CoachStudentDetailViewModel).refresh()
            3 -> (receiver as CoachStudentDetailViewModel).refresh()
            4 -> (receiver as CoachStudentDetailViewModel).refresh()
            5 -> (receiver as CoachStudentsViewModel).refresh()
            6 -> (receiver as CoachStudentsViewModel).refresh()
            7 -> (receiver as CoachStudentsViewModel).refresh()
            8 -> (receiver as CoachStudentsViewModel).more()
            // Kind 9 calls refreshSilently while kind 11 calls refresh, so the kind chosen decides
            // which of the two variants runs.
            9 -> (receiver as CoachWorkbenchViewModel).refreshSilently()
            10 -> (receiver as CoachWorkbenchViewModel).retry()
            11 -> (receiver as CoachWorkbenchViewModel).refresh()
            12 -> (receiver as StudentSearchViewModel).more()
            13 -> (receiver as StudentSearchViewModel).retry()
            14 -> (receiver as StudentSearchViewModel).more()
            15 -> (receiver as CreditScoreViewModel).loadMore()
            16 -> (receiver as CreditScoreViewModel).dismissLevelUp()
            // Kinds 17 and 18 were Compose UI's focus code (the focus invalidation pass and a focus
            // requester callback) that R8 merged into this class; their targets are private to Compose,
            // which runs them itself.
            19 -> (receiver as FeedDetailViewModel).togglePostLike()
            20 -> (receiver as FeedDetailViewModel).toggleFavorite()
            21 -> (receiver as FeedDetailViewModel).sendComment()
            22 -> (receiver as FeedDetailViewModel).clearReplyTarget()
            23 -> (receiver as FeedDetailViewModel).togglePinForOwner()
            24 -> (receiver as FeedDetailViewModel).onOwnerAskDelete()
            25 -> (receiver as FeedDetailViewModel).onOwnerConfirmDelete()
            26 -> (receiver as FeedDetailViewModel).onOwnerCancelDelete()
            27 -> (receiver as FeedDetailViewModel).toggleFollow()
            28 -> (receiver as FeedSearchViewModel).search()
            else -> (receiver as MyFavoritesViewModel).refresh()
        }
    }
}
