/*
 * Value pairing a total unread count with a per-chat breakdown. The breakdown is passed in as a
 * Map but stored as Object, so equality and hashing go through that object's own equals and
 * hashCode.
 */
package app.messages.cache;

import java.util.Map;

public final class UnreadSummary {
    public final int totalUnread;
    public final Object perChatUnread;

    public UnreadSummary(int i, Map map) {
        this.totalUnread = i;
        this.perChatUnread = map;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof UnreadSummary) {
                UnreadSummary that = (UnreadSummary) other;
                // Equal only when the totals match and the breakdowns are equal; an object of any
                // other type is never equal.
                if (this.totalUnread != that.totalUnread || !this.perChatUnread.equals(that.perChatUnread)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return (Integer.hashCode(this.totalUnread) * 31) + this.perChatUnread.hashCode();
    }

    @Override
    public final String toString() {
        return "UnreadSummary(totalUnread=" + this.totalUnread + ", perChatUnread=" + this.perChatUnread + ")";
    }
}
