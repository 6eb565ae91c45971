/*
 * A single Comparator that chooses by kind how to order one of many element types: members, member
 * rows, match items, exit records, counted or ordered items, files, views, int arrays, chat
 * messages and region counts. Each branch casts both arguments to its type and returns a negative,
 * zero or positive result, mostly through compareNullable. Branches that pass o2 before o1 sort in
 * descending order.
 */
package app.match.ui

import android.app.ApplicationExitInfo
import android.view.View
import androidx.core.view.ViewCompat
import app.chat.ui2.ChatMemberUi
import app.chat.ui2.UiMessage
import app.partner.PartnerRegionCity
import app.partner.PartnerRegionProvince
import app.util.compareNullable
import com.cyrovia.app.data.remote.tcb.model.MatchItem
import com.cyrovia.app.model.MatchMember
import com.cyrovia.app.model.MyMatchSummary
import ordering.SortableItem
import ranking.CountedItem
import java.io.File
import java.util.Comparator

class SortComparator(private val kind: Int) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int = when (kind) {
        // The arguments are swapped, so this reverses compareNullable's order of the isCreator
        // flag.
        0 -> compareNullable((o2 as MatchMember).isCreator, (o1 as MatchMember).isCreator)
        1 -> {
            // Initiator first, then the current user, then everyone else
            val a = o1 as MatchMemberRow
            val b = o2 as MatchMemberRow
            // The tag check runs before isSelf, so a self row that also carries the tag ranks 0.
            // Rows of equal rank compare as 0.
            val rank1 =
                if (a.tags.any { it.text == "发起人" }) 0 else if (a.isSelf) 1 else 2
            val rank2 =
                if (b.tags.any { it.text == "发起人" }) 0 else if (b.isSelf) 1 else 2
            compareNullable(rank1, rank2)
        }
        2 -> compareNullable((o1 as MatchItem).startTime, (o2 as MatchItem).startTime)
        3 -> compareNullable((o1 as ApplicationExitInfo).timestamp, (o2 as ApplicationExitInfo).timestamp)
        // Descending by count: a count of 5 against 3 gives -2, so the larger count comes first.
        4 -> (o2 as CountedItem).count() - (o1 as CountedItem).count()
        // Ascending by order through subtraction, for example 2 against 7 gives -5.
        5 -> (o1 as SortableItem).order - (o2 as SortableItem).order
        // Ascending by modification time, oldest file first.
        6 -> (o1 as File).lastModified().compareTo((o2 as File).lastModified())
        // Latest start first, the mirror of kind 23.
        7 -> compareNullable((o2 as MyMatchSummary).startTime, (o1 as MyMatchSummary).startTime)
        8 -> {
            // Higher elevation sorts first
            val az1 = ViewCompat.getZ(o1 as View)
            val az2 = ViewCompat.getZ(o2 as View)
            // Floats are compared directly rather than subtracted, so even tiny Z differences give
            // -1 or 1.
            when {
                az1 > az2 -> -1
                az1 < az2 -> 1
                else -> 0
            }
        }
        // Ascending by each array's first element.
        9 -> (o1 as IntArray)[0] - (o2 as IntArray)[0]
        10 -> (o1 as View).top - (o2 as View).top
        // Kinds 11 to 15, 17 to 19, 21 and 22 all order messages by createdAt in ascending order.
        11 -> compareNullable((o1 as UiMessage).createdAt, (o2 as UiMessage).createdAt)
        12 -> compareNullable((o1 as UiMessage).createdAt, (o2 as UiMessage).createdAt)
        13 -> compareNullable((o1 as UiMessage).createdAt, (o2 as UiMessage).createdAt)
        14 -> compareNullable((o1 as UiMessage).createdAt, (o2 as UiMessage).createdAt)
        15 -> compareNullable((o1 as UiMessage).createdAt, (o2 as UiMessage).createdAt)
        16 -> {
            // Ranks by the status string, and any status besides the two listed ranks 2.
            fun rank(m: ChatMemberUi): Int = when (m.status) {
                "圈主" -> 0
                "管理员" -> 1
                else -> 2
            }
            compareNullable(
                rank(o1 as ChatMemberUi),
                rank(o2 as ChatMemberUi),
            )
        }
        17 -> compareNullable((o1 as UiMessage).createdAt, (o2 as UiMessage).createdAt)
        18 -> compareNullable((o1 as UiMessage).createdAt, (o2 as UiMessage).createdAt)
        19 -> compareNullable((o1 as UiMessage).createdAt, (o2 as UiMessage).createdAt)
        // The same ascending file order as kind 6, but through compareNullable.
        20 -> compareNullable((o1 as File).lastModified(), (o2 as File).lastModified())
        21 -> compareNullable((o1 as UiMessage).createdAt, (o2 as UiMessage).createdAt)
        22 -> compareNullable((o1 as UiMessage).createdAt, (o2 as UiMessage).createdAt)
        23 -> compareNullable((o1 as MyMatchSummary).startTime, (o2 as MyMatchSummary).startTime)
        // Provinces here, and cities in the fallback, sort by publicCount in descending order.
        // Every kind above 24 lands in the city branch.
        24 -> compareNullable(
            (o2 as PartnerRegionProvince).publicCount,
            (o1 as PartnerRegionProvince).publicCount,
        )
        else -> compareNullable(
            (o2 as PartnerRegionCity).publicCount,
            (o1 as PartnerRegionCity).publicCount,
        )
    }
}
