/*
 * Maps a list position to a value for the list, usually a key, and caseIndex chooses how the
 * element at that position is read. Keyed cases cast the element to one model type and build a
 * string or id from it. The cases that return null still index into the list.
 */
package app.cyrovia.ui

import android.net.Uri
import app.circles.ui.CircleMemberSettingItem
import app.circles.ui.ManageRequestItem
import app.follow2.FollowUser
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.data.remote.tcb.model.MatchItem
import com.cyrovia.app.data.repository.CircleActivity
import com.cyrovia.app.data.repository.CircleBlacklistItem
import com.cyrovia.app.model.Circle
import com.cyrovia.app.model.TrainingPlan
import kotlin.jvm.internal.Lambda

class ItemKeyLambda(
    val items: List<*>,
    val caseIndex: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * Every case except 4 requires p1 to be a Number. Any other value fails the cast, and an index
     * outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(p1: Any?): Any? {
        return when (caseIndex) {
        0 -> (items[(p1 as Number).toInt()] as TrainingPlan).id
        // The element is read only for the bounds check, and null is returned.
        1 -> { items[(p1 as Number).toInt()]; null }
        2 -> (items[(p1 as Number).toInt()] as FollowUser).userId
        3 -> { items[(p1 as Number).toInt()]; null }
        4 -> {
            // Forwards the argument to every callback in the list.
            for (i in 0 until items.size) {
                (items[i] as (Any?) -> Any?).invoke(p1)
            }
            // Case 4 returns Unit rather than a key, and an element that is not a one-argument
            // function fails its cast.
            Unit
        }
        // The index prefix keeps keys distinct when a string repeats, so "a.jpg" at positions 0
        // and 3 gives "old_0_a.jpg" and "old_3_a.jpg".
        5 -> { val index = (p1 as Number).toInt(); "old_${index}_${items[index] as String}" }
        6 -> { items[(p1 as Number).toInt()]; null }
        // The Uri is rendered through its string form, so position 2 gives "new_2_" followed by
        // that string.
        7 -> { val index = (p1 as Number).toInt(); "new_${index}_${items[index] as Uri}" }
        8 -> { items[(p1 as Number).toInt()]; null }
        // Each kind of item gets its own prefix, such as match_, activity_ or blacklist_. This
        // keeps keys from different item types apart even when the ids are equal.
        9 -> "match_${(items[(p1 as Number).toInt()] as MatchItem).matchId}"
        10 -> { items[(p1 as Number).toInt()]; null }
        11 -> "activity_${(items[(p1 as Number).toInt()] as CircleActivity).id}"
        12 -> { items[(p1 as Number).toInt()]; null }
        // Unlike the other keyed cases, this one returns user_id bare, with no prefix.
        13 -> (items[(p1 as Number).toInt()] as UserDocument).user_id
        14 -> { items[(p1 as Number).toInt()]; null }
        15 -> "blacklist_${(items[(p1 as Number).toInt()] as CircleBlacklistItem).id}"
        16 -> { items[(p1 as Number).toInt()]; null }
        17 -> "request_${(items[(p1 as Number).toInt()] as ManageRequestItem).request.id}"
        18 -> { items[(p1 as Number).toInt()]; null }
        19 -> "member_${(items[(p1 as Number).toInt()] as CircleMemberSettingItem).user.user_id}"
        20 -> { items[(p1 as Number).toInt()]; null }
        // The same Circle id yields different keys per section, for example "result_7", "hot_7"
        // and "coach_7".
        21 -> "result_${(items[(p1 as Number).toInt()] as Circle).id}"
        22 -> { items[(p1 as Number).toInt()]; null }
        23 -> "hot_${(items[(p1 as Number).toInt()] as Circle).id}"
        24 -> { items[(p1 as Number).toInt()]; null }
        25 -> "coach_${(items[(p1 as Number).toInt()] as Circle).id}"
        26 -> { items[(p1 as Number).toInt()]; null }
        // The last two cases use a hyphen instead of an underscore, giving "created-7" and
        // "joined-7".
        27 -> "created-${(items[(p1 as Number).toInt()] as Circle).id}"
        28 -> { items[(p1 as Number).toInt()]; null }
        else -> "joined-${(items[(p1 as Number).toInt()] as Circle).id}"
    }
    }
}
