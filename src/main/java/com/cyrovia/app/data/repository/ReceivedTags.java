/*
 * Value holder that compares and hashes by all three fields; tags keeps the List passed in,
 * declared as Object.
 */
package com.cyrovia.app.data.repository;


import java.util.List;

/** Tags the user has received, with their total and whether the profile is hidden. */
public final class ReceivedTags {

    public final int total;
    public final Object tags;
    public final boolean profileHidden;

    /**
     * Takes total, then the list, then the flag, while toString prints the flag first.
     */
    public ReceivedTags(int i, List list, boolean z) {
        this.profileHidden = z;
        this.total = i;
        this.tags = list;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ReceivedTags) {
                ReceivedTags receivedTags = (ReceivedTags) obj;
                // The flag and total are checked first, so tags.equals runs only when both of them
                // match.
                return this.profileHidden == receivedTags.profileHidden && this.total == receivedTags.total && this.tags.equals(receivedTags.tags);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes (hash(profileHidden) * 31 + total) * 31 + tags.hashCode(); for example true, 3
        // and an empty list give (1231 * 31 + 3) * 31 + 1 = 1183085.
        return this.tags.hashCode() + (Boolean.hashCode(this.profileHidden) * 31 + this.total) * 31;
    }

    @Override
    public final String toString() {
        return "ReceivedTags(profileHidden=" + this.profileHidden + ", total=" + this.total + ", tags=" + this.tags + ")";
    }
}
