/*
 * Maps a lazy-list position to an item key, with kind selecting what type items holds. Most kinds
 * cast the element and return its id or a composed string. The grouped kinds and the fallback
 * return null. Kind 1 instead copies an InboxInvestKey, carrying items.
 */
package app.feed2

import app.album.PhotoItem
import app.inbox.ConversationRow
import app.inbox.InboxEntry
import app.inbox.InboxItem
import app.schedule.ScheduleSlot
import app.settings.SettingsOption
import app.ui.components.ChipItem
import app.ui.components.MatchCard
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.repository.Feedback
import com.cyrovia.app.model.MyMatchSummary

class ItemKeyMapper(
    private val kind: Int,
    private val items: List<Any?>
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // Content types: none
            0, 2, 4, 5, 6, 8, 10, 11, 15, 17, 19, 23, 25, 27 -> {
                // The indexing still runs, so an out-of-range position throws even though null is
                // returned.
                items[p1 as Int]
                return null
            }
            // Here the argument is an InboxInvestKey, not an index.
            1 -> return (p1 as InboxInvestKey).copy(items = items)
            3 -> return (items[p1 as Int] as FeedUiItem).id
            7 -> return (items[p1 as Int] as Feedback).id
            9 -> return (items[p1 as Int] as ChipItem).id
            12 -> return "match_${(items[p1 as Int] as MatchCard).id}"
            13 -> {
                // Every element of this kind gets the same key.
                items[p1 as Int]
                return "match_compact"
            }
            14 -> {
                val slot = items[p1 as Int] as ScheduleSlot
                // For example, id s1, date d1 and startTime t1 give s1_d1_t1.
                return slot.id + "_" + slot.date + "_" + slot.startTime
            }
            16 -> return (items[p1 as Int] as InboxItem).key
            18 -> {
                val entry = items[p1 as Int] as InboxEntry
                // Falls back to localId when id is null.
                return entry.id ?: entry.localId
            }
            20 -> return (items[p1 as Int] as ConversationRow).id
            21 -> {
                items[p1 as Int]
                // This is a constant key, the same for every element of this kind.
                return "chat"
            }
            22 -> return (items[p1 as Int] as MyMatchSummary).matchId
            24 -> return (items[p1 as Int] as SettingsOption).type.name
            26 -> {
                val photo = items[p1 as Int] as PhotoItem
                // Tries id, then localId, then url, and yields an empty string when all three are
                // null.
                return photo.id ?: photo.localId ?: photo.url ?: ""
            }
            28 -> return (items[p1 as Int] as FeedUiItem).id
            else -> {
                items[p1 as Int]
                return null
            }
        }
    }
}
