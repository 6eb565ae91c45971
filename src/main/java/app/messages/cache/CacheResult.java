/*
 * Immutable holder pairing a list of chat items with the time they were cached and a staleness
 * flag. equals, hashCode and toString all cover the three fields, so two results built from equal
 * data compare equal.
 */
package app.messages.cache;

import java.util.ArrayList;

public final class CacheResult {
    public final ArrayList<ChatItem> items;
    public final long cachedAt;
    public final boolean isStale;

    public CacheResult(ArrayList<ChatItem> arrayList, long j, boolean z) {
        this.items = arrayList;
        this.cachedAt = j;
        this.isStale = z;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CacheResult) {
                CacheResult that = (CacheResult) other;
                if (!this.items.equals(that.items) || this.cachedAt != that.cachedAt || this.isStale != that.isStale) {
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
        // Combines the three hashes as (items*31 + cachedAt)*31 + isStale, using the same fields
        // that equals compares.
        return ((this.items.hashCode() * 31) + Long.hashCode(this.cachedAt)) * 31 + Boolean.hashCode(this.isStale);
    }

    @Override
    public final String toString() {
        return "CacheResult(items=" + this.items + ", cachedAt=" + this.cachedAt + ", isStale=" + this.isStale + ")";
    }
}
