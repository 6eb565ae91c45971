/*
 * Value object that carries a cached notification list, the time it was cached and a stale flag,
 * with equals, hashCode and toString built from all three fields.
 */
package notifications;

import java.util.List;

public final class NotificationsCacheResult {
    public final List<NotificationItem> items;
    public final long cachedAt;
    public final boolean isStale;

    public NotificationsCacheResult(List<NotificationItem> items, long cachedAt, boolean isStale) {
        this.items = items;
        this.cachedAt = cachedAt;
        this.isStale = isStale;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NotificationsCacheResult)) return false;
        NotificationsCacheResult that = (NotificationsCacheResult) other;
        // List.equals compares elements in order, so two results that hold different list objects
        // with the same items are equal.
        if (!this.items.equals(that.items)) return false;
        if (this.cachedAt != that.cachedAt) return false;
        return this.isStale == that.isStale;
    }

    @Override
    public final int hashCode() {
        int result = this.items.hashCode();
        // Folds the fields in declaration order with 31, so instances that are equal under equals
        // get the same hash.
        result = (result * 31 + Long.hashCode(this.cachedAt)) * 31;
        return Boolean.hashCode(this.isStale) + result;
    }

    @Override
    public final String toString() {
        return "NotificationsCacheResult(items=" + this.items + ", cachedAt=" + this.cachedAt + ", isStale=" + this.isStale + ")";
    }
}
