package app.navigation3;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class DeepLinkResolver {
    /**
     * Class events open the session named by match_id. Without any id they fall back to the
     * default link.
     */
    public static final Set CLASS_EVENT_TYPES = kotlin.collections.SetsKt.setOf(new String[]{"class_session_created", "class_open_priority", "class_waitlist_promoted", "class_session_cancelled", "class_session_changed"});
    public static final Set CLASS_PARTICIPANT_EVENTS = kotlin.collections.SetsKt.setOf(new String[]{"class_student_leave", "class_attendance_pending"});
    public static final Set COACH_EVENT_TYPES = kotlin.collections.SetsKt.setOf(new String[]{"lesson_low_balance_coach", "coach_new_student"});
    /**
     * Unlisted types starting with one of these prefixes still open the default link instead of
     * returning null.
     */
    public static final List CATEGORY_PREFIXES = kotlin.collections.CollectionsKt.listOf(new String[]{"class_", "lesson_", "coach_"});

    /**
     * 将推送通知的 type/category/data 解析为结构化的 AppLink。
     *
     * @param type     推送 type（如 "class_open_priority"）
     * @param category 推送 category（如 "class"）
     * @param getData  推送 data map 的 key 查找器
     * @param matchId  推送携带的 id（优先读 data 中的 "match_id"/"student_id"，不存在则用此参数）
     * @param isPartner 为 false 时不生成教练相关链接
     * @return 结构化 AppLink；无法解析时返回 null
     */
    public static AppLink resolve(String type, String category, kotlin.jvm.functions.Function1 getData, String matchId, boolean isPartner) {
        // type must be non-null. category is read only for match_upcoming_reminder. Exact type
        // sets are checked before the prefix fallback, so coach_new_student yields
        // CoachStudentRoute, not the default link.
        AppLink link;
        // match_upcoming_reminder counts as a class event only when category is "class". Otherwise
        // it matches no prefix and null is returned.
        if (CLASS_EVENT_TYPES.contains(type) || (type.equals("match_upcoming_reminder") && category.equals("class"))) {
            // A match_id in data overrides the matchId argument.
            String str = (String) getData.invoke("match_id");
            if (str != null) {
                matchId = str;
            }
            if (matchId != null) {
                link = new ClassSessionKey(matchId);
            } else {
                link = navigation.DefaultRoute.INSTANCE;
            }
        } else if (CLASS_PARTICIPANT_EVENTS.contains(type)) {
            String str2 = (String) getData.invoke("match_id");
            if (str2 == null) {
                str2 = matchId;
            }
            if (str2 != null) {
                // Non-partners never get a coach session link. They get the default link even when
                // an id exists.
                if (!isPartner) {
                    str2 = null;
                }
                if (str2 != null) {
                    link = new CoachSession(str2);
                } else {
                    link = navigation.DefaultRoute.INSTANCE;
                }
            } else {
                link = navigation.DefaultRoute.INSTANCE;
            }
        } else if (type.equals("lesson_low_balance")) {
            link = new MyClassesRoute("lessons");
        } else if (COACH_EVENT_TYPES.contains(type)) {
            // Coach events read student_id, not match_id.
            String studentId = (String) getData.invoke("student_id");
            if (studentId == null) {
                studentId = matchId;
            }
            if (studentId != null) {
                if (!isPartner) {
                    studentId = null;
                }
                if (studentId != null) {
                    link = new CoachStudentRoute(studentId);
                } else {
                    link = navigation.DefaultRoute.INSTANCE;
                }
            } else {
                link = navigation.DefaultRoute.INSTANCE;
            }
        } else if (type.equals("coach_feedback_new")) {
            link = new MyClassesRoute("feedback");
        } else if (type.equals("coach_verify_result")) {
            link = navigation.CoachCertificationRoute.INSTANCE;
        } else {
            Iterable prefixes = CATEGORY_PREFIXES;
            boolean hasMatch = false;
            // With no prefixes nothing matches and the type is treated as unknown.
            if (!(prefixes instanceof Collection) || !((Collection) prefixes).isEmpty()) {
                Iterator it = prefixes.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    if (kotlin.text.StringsKt.startsWith(type, (String) it.next(), false)) {
                        hasMatch = true;
                        break;
                    }
                }
            }
            if (hasMatch) {
                link = navigation.DefaultRoute.INSTANCE;
            } else {
                // Unknown type: the caller gets null.
                return null;
            }
        }
        return link;
    }
}
