package app.navigation3;

import java.util.Map;
import java.util.Set;

public abstract class DeepLinkParams {
    public static final Set CHAT_SOURCES = collections.SetsKt.setOf(new String[]{"message", "chat"});
    public static final Set MEMBERSHIP_EVENTS = collections.SetsKt.setOf(new String[]{"join_approved", "role_changed"});
    /**
     * Checks only the 4-2-2 digit layout, not whether month or day are in range.
     */
    public static final text.RegexRule DATE_PATTERN = new text.RegexRule("^\\d{4}-\\d{2}-\\d{2}$");

    // 按 keys 顺序取 map 中第一个非空值，校验通过才返回
    public static final String firstParam(Map map, String... keys) {
        sequences.TransformedSequence values = sequences.SequenceOps.transform(
                keys.length == 0 ? sequences.EmptySource.INSTANCE : new arrays.ArraySource(4, keys),
                new MapLookup(map, 1));
        sequences.TransformedSequenceIterator iterator = new sequences.TransformedSequenceIterator(values);
        Object candidate;
        // Empty strings are skipped, and no keys gives null. Only the first non-empty value is
        // validated, so an invalid first value returns null even if a later key holds a valid one.
        do {
            if (!iterator.hasNext()) {
                candidate = null;
                break;
            }
            candidate = iterator.next();
        } while (((String) candidate).length() <= 0);
        String value = (String) candidate;
        if (value != null && ParamChecks.isValid(value)) {
            return value;
        }
        return null;
    }
}
