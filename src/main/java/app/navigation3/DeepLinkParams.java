/*
 * Holds constant key sets and a date pattern for deep-link parameters, plus firstValue, which
 * picks one value from a string map by trying keys in order.
 */
package app.navigation3;

import java.util.Map;
import java.util.Set;

public abstract class DeepLinkParams {
    public static final Set chatCategories = kotlin.collections.SetsKt.setOf(new String[]{"message", "chat"});
    public static final Set circleTypes = kotlin.collections.SetsKt.setOf(new String[]{"join_approved", "role_changed"});
    public static final kotlin.text.Regex datePattern = new kotlin.text.Regex("^\\d{4}-\\d{2}-\\d{2}$");

    // 按 keys 顺序取 map 中第一个非空值，校验通过才返回
    public static final String firstValue(Map map, String... keys) {
        // A key is looked up only when the loop pulls it, and values are trimmed, so an all-space
        // value counts as empty.
        kotlin.sequences.Sequence values = kotlin.sequences.SequencesKt.map(
                keys.length == 0 ? kotlin.sequences.SequencesKt.emptySequence() : kotlin.collections.ArraysKt.asSequence(keys),
                key -> map.get(key) == null ? null : ((String) map.get(key)).trim());
        java.util.Iterator iterator = values.iterator();
        Object candidate;
        do {
            if (!iterator.hasNext()) {
                candidate = null;
                break;
            }
            candidate = iterator.next();
        } while (candidate == null || ((String) candidate).length() <= 0);
        String value = (String) candidate;
        // Only the first non-empty value is validated; if ParamChecks rejects it, later keys are
        // not tried and null comes back.
        if (value != null && ParamChecks.isValid(value)) {
            return value;
        }
        return null;
    }
}
