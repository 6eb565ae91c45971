/*
 * Keeps fixed sets of notification type strings and category names in static fields. They are
 * built once at class load for callers to test membership against; none of the code here filters
 * or routes anything.
 */
package notifications;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class NotificationTypes {

    /**
     * Membership is exact string equality, so "Match_Full" or " match_full" would not be found.
     */
    public static final Set<String> ALL_TYPES = SetsKt.setOf(new String[]{
        "member_join", "match_full", "status_change", "match_kicked",
        "match_reminder", "match_checkin", "match_start_vote", "checkin_reminder",
        "start_vote", "match_reconfirm", "match_tonight_recommend", "match_flash_fill",
        "match_upcoming_reminder", "match_late_reminder", "match_missed_checkin_warning",
        "match_underfilled_vote", "match_confirm_venue_required",
        "match_confirm_venue_deadline_missed", "match_confirm_venue_timeout",
        "match_invite_accepted", "match_member_declined",
        "play_intent_expiring", "partner_same_day"
    });

    /**
     * Both entries are also in ALL_TYPES, so this set is a subset of it.
     */
    public static final Set<String> EXPIRING_TYPES = SetsKt.setOf(new String[]{
        "play_intent_expiring", "partner_same_day"
    });

    public static final Set<String> CATEGORIES = SetsKt.setOf(new String[]{
        "match", "partner", "class"
    });

    public static final Set<String> SOCIAL_TYPES = SetsKt.setOf(new String[]{
        "like", "comment_like", "favorite", "comment", "comment_reply", "share", "follow", "mention"
    });

    public static final LinkedHashSet<String> SOCIAL_TYPES_SET = (LinkedHashSet<String>) SetsKt.plus(SOCIAL_TYPES, "follow");
}
