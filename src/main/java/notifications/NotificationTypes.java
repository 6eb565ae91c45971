package notifications;

import java.util.LinkedHashSet;
import java.util.Set;

import jg.f0_2;
import jg.m_2;

public abstract class NotificationTypes {

    /**
     * Every EXPIRING_TYPES entry is also listed here. Add a new expiring type to both sets.
     */
    public static final Set<String> ALL_TYPES = m_2.n0(new String[]{
        "member_join", "match_full", "status_change", "match_kicked",
        "match_reminder", "match_checkin", "match_start_vote", "checkin_reminder",
        "start_vote", "match_reconfirm", "match_tonight_recommend", "match_flash_fill",
        "match_upcoming_reminder", "match_late_reminder", "match_missed_checkin_warning",
        "match_underfilled_vote", "match_confirm_venue_required",
        "match_confirm_venue_deadline_missed", "match_confirm_venue_timeout",
        "match_invite_accepted", "match_member_declined",
        "play_intent_expiring", "partner_same_day"
    });

    public static final Set<String> EXPIRING_TYPES = m_2.n0(new String[]{
        "play_intent_expiring", "partner_same_day"
    });

    public static final Set<String> CATEGORIES = m_2.n0(new String[]{
        "match", "partner", "class"
    });

    /**
     * None of these strings appears in ALL_TYPES.
     */
    public static final Set<String> SOCIAL_TYPES = m_2.n0(new String[]{
        "like", "comment_like", "favorite", "comment", "comment_reply", "share", "follow", "mention"
    });

    /**
     * Built from SOCIAL_TYPES and "follow", which SOCIAL_TYPES already contains.
     */
    public static final LinkedHashSet<String> SOCIAL_TYPES_SET = f0_2.f0(SOCIAL_TYPES, "follow");
}
