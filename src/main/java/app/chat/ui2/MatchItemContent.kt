/*
 * Renders one lazy-list item whose layout depends on kind. Kind 0 draws a chat row with a one-time
 * fade-in and spacing based on the next row. Kind 1 builds a match history card from a
 * MyMatchSummary. Any other kind draws a notification row. The five untyped constructor slots are
 * reinterpreted per kind through unchecked casts, so the caller must pass the types each branch
 * expects or composition throws. The index given to invoke selects the entry from items and keys
 * impression tracking.
 */
package app.chat.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.LongState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import app.analytics.ImpressionTracker
import app.feature.match.MatchState
import app.feature.match.MatchStatusHelper
import app.format.DisplayFormat
import app.matchtype.MatchTypes
import app.mymatches.MyMatchCallbacks
import app.mymatches.MyMatchRow
import app.mymatches.MyMatchesUiState
import app.mymatches.cancelledStatuses
import app.mymatches.exitedStatuses
import app.mymatches.resolveMatchState
import app.ui.callbacks.NotificationRowModel
import app.ui.callbacks.NotificationsPageState
import app.ui.callbacks.SelectionController
import app.ui.cards.MatchHistoryCard
import app.ui.cards.NotificationCard
import app.ui.cards.SelectableNotificationRow
import app.ui.components.BadgeTone
import app.ui.components.MatchCardTag
import app.ui.components.SwipeDeleteRow
import app.ui.motion.animatedItem
import app.ui.theme.Spacing
import app.ui.tracking.trackImpression
import com.cyrovia.app.model.MyMatchSummary
import java.time.ZoneId
import java.util.Locale

class MatchItemContent(
    private val items: List<Any?>,
    private val viewerId: Any?,
    private val chat: Any?,
    private val state: Any?,
    private val extra: Any?,
    private val kind: Int,
) {

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        when (kind) {
            0 -> {
                // In this branch viewerId holds the ChatState, chat the set of animated keys,
                // state the time threshold and extra the ChatActions.
                val chatState = viewerId as ChatState
                val row = items[index] as ChatRow
                Column(modifier = scope.animatedItem()) {
                    when (row) {
                        is DividerRow -> TimeDivider(row.label)
                        is MessageRow -> {
                            val message = row.message
                            // A message is animated at most once per key.
                            val shouldAnimate = remember(row.key) {
                                // The && chain short-circuits, so a key enters the shared set only
                                // for a message with no localId that is not older than the
                                // threshold. Because add returns false for a key already present,
                                // a row recomposed after scrolling back stays unanimated.
                                message.localId == null &&
                                    message.createdAt >= (state as LongState).longValue &&
                                    (chat as MutableSet<String>).add(row.key)
                            }
                            Box(
                                modifier = Modifier.composed {
                                    // Starting at 1f when no animation is wanted leaves alpha
                                    // unchanged by animateTo(1f); a new message fades from 0f.
                                    val progress = remember { Animatable(if (shouldAnimate) 0f else 1f) }
                                    LaunchedEffect(Unit) { progress.animateTo(1f) }
                                    graphicsLayer { alpha = progress.value }
                                },
                            ) {
                                ChatMessages(message, row.showAvatar, chatState, extra as ChatActions)
                            }
                        }
                        else -> Unit
                    }
                    // The gap below depends on the following entry of chatState.rows. The last row
                    // gets the bottom gap, a row after a divider or between two messages from the
                    // same sender gets the small gap, and a row before a divider gets the medium
                    // gap. For example, messages A then A use the small gap, while A then B use
                    // the medium gap.
                    val next = chatState.rows.getOrNull(index + 1)
                    Spacer(
                        Modifier.height(
                            if (next == null) {
                                Spacing.bottom
                            } else if (row is DividerRow) {
                                Spacing.small
                            } else if (next is DividerRow) {
                                Spacing.medium
                            } else if (row is MessageRow && next is MessageRow &&
                                row.message.senderId == next.message.senderId
                            ) {
                                Spacing.small
                            } else {
                                Spacing.medium
                            },
                        ),
                    )
                }
            }
            1 -> {
                // Here viewerId holds MyMatchesUiState, state the MyMatchCallbacks and extra the
                // ImpressionTracker; time comes from nowMillis, not the clock.
                val summary = items[index] as MyMatchSummary
                val uiState = viewerId as MyMatchesUiState
                val now = uiState.nowMillis
                val zone = ZoneId.systemDefault()
                val startMillis = MatchStatusHelper.parseStartMillis(summary.startTime)
                val matchState = resolveMatchState(summary, now)

                // Because of the trim, a whitespace-only venue name counts as empty, so the text
                // falls back to the district and then to a fixed string.
                var place = summary.venueName.trim()
                if (place.isEmpty()) {
                    place = summary.district.trim()
                }
                val placeText = if (place.isEmpty()) "\u573a\u5730\u5f85\u5b9a" else place
                // Clamped at zero, so an overbooked match, for example capacity 10 with 12 joined,
                // shows the full-slots text rather than a negative count.
                var remaining = summary.participantCapacity - summary.participantCount
                if (remaining < 0) {
                    remaining = 0
                }
                // Only Upcoming matches with positive capacity get slot text; capacity 8 with 5
                // joined gives remaining 3.
                val slotsText = if (matchState != MatchState.Upcoming || summary.participantCapacity <= 0) {
                    null
                } else if (remaining > 0) {
                    "\u8fd8\u5dee $remaining \u4eba"
                } else {
                    "\u4eba\u9f50\u4e86"
                }

                val tags = buildList {
                    // The raw status is lower-cased with Locale.ROOT, and rejected or hidden
                    // override the state derived from time.
                    val statusTag = when (summary.status.lowercase(Locale.ROOT)) {
                        "rejected" -> MatchCardTag("\u6ca1\u901a\u8fc7\u5ba1\u6838", BadgeTone.Clay)
                        "hidden" -> MatchCardTag("\u5df2\u9690\u85cf", BadgeTone.Neutral)
                        else -> when (resolveMatchState(summary, now)) {
                            MatchState.Pending -> MatchCardTag("\u5ba1\u6838\u4e2d", BadgeTone.Clay)
                            // An Upcoming match gets at most one status tag, with venue
                            // confirmation checked before venue booking; if neither applies, it
                            // gets no status tag.
                            MatchState.Upcoming -> if (summary.canConfirmVenue) {
                                MatchCardTag("\u5f85\u786e\u8ba4\u573a\u5730", BadgeTone.Clay)
                            } else if (MatchStatusHelper.needsVenueBooking(summary.bookingMode, summary.venueStatus)) {
                                MatchCardTag("\u5f85\u8ba2\u573a", BadgeTone.Clay)
                            } else {
                                null
                            }
                            MatchState.Active -> MatchCardTag("\u8fdb\u884c\u4e2d", BadgeTone.Green)
                            MatchState.Ended -> MatchCardTag("\u5df2\u7ed3\u675f", BadgeTone.Neutral)
                            MatchState.Cancelled -> MatchCardTag("\u5df2\u53d6\u6d88", BadgeTone.Neutral)
                        }
                    }
                    if (statusTag != null) {
                        add(statusTag)
                    }
                    val typeLabel = MatchTypes.label(summary.type)
                    if (typeLabel != null) {
                        add(MatchCardTag(typeLabel, BadgeTone.Neutral))
                    }
                }

                val title = summary.title.trim().ifEmpty { "\u4e00\u8d77\u6253\u7403" }
                summary.theme
                val icon = MatchTypes.iconFor(startMillis, null, summary.type, zone)
                // A start time parsed as zero or less counts as unknown, which leaves the time out
                // of the subtitle.
                val timeText = if (startMillis > 0L) DisplayFormat.relativeTime(startMillis, now, zone) else null
                // Null parts are dropped before joining, so time and place without slot text give
                // two segments separated by a middle dot.
                val subtitle = listOfNotNull(timeText, placeText, slotsText).joinToString(" \u00b7 ")
                val feeText = if (MatchStatusHelper.needsVenueBooking(summary.bookingMode, summary.venueStatus)) {
                    null
                } else {
                    DisplayFormat.fee(summary.fee)
                }
                if (!summary.isCreator && summary.isJoined) {
                    val myStatus = summary.currentUserStatus?.lowercase(Locale.ROOT)
                    if (myStatus !in exitedStatuses && resolveMatchState(summary, now) == MatchState.Upcoming) {
                        summary.myReconfirmStatus
                        summary.startTime
                    }
                }
                // A match counts as cancelled if its resolved state is Cancelled or its
                // lower-cased raw status is in cancelledStatuses.
                val cancelled = matchState == MatchState.Cancelled ||
                    summary.status.lowercase(Locale.ROOT) in cancelledStatuses

                // The card is highlighted when its matchId equals highlightedMatchId, and
                // impressions are keyed by list index and matchId.
                MatchHistoryCard(
                    MyMatchRow(summary.matchId, title, icon, subtitle, tags, feeText, false, false, cancelled),
                    uiState.highlightedMatchId == summary.matchId,
                    state as MyMatchCallbacks,
                    Modifier.trackImpression(index, summary.matchId, extra as ImpressionTracker),
                )
            }
            else -> {
                // In this branch chat holds the page state, state the SelectionController and
                // viewerId the ImpressionTracker, and extra goes unchanged to NotificationCard.
                val pageState = chat as NotificationsPageState
                val controller = state as SelectionController
                val notification = (items as ArrayList<*>)[index] as NotificationRowModel
                val modifier = scope.animatedItem()
                    .then(Modifier.trackImpression(index, notification.id, viewerId as ImpressionTracker))
                // In selection mode, a row is marked when its id is in selectedIds and toggles
                // through the controller; otherwise it offers swipe-to-delete and the open
                // callback.
                if (pageState.selectionMode) {
                    val selected = notification.id in pageState.selectedIds
                    SelectableNotificationRow(
                        notification,
                        selected,
                        { controller.toggle(notification) },
                        modifier,
                    )
                } else {
                    SwipeDeleteRow(
                        "\u5220\u9664",
                        { controller.delete(notification) },
                        { controller.open(notification) },
                        modifier,
                    ) {
                        NotificationCard(notification, extra)
                    }
                }
            }
        }
    }
}
