/*
 * Immutable record of three match counts with value equality over all three, a hash built from all
 * three and a readable string form.
 */
package app.profile;

public final class MatchStats2 {
    public final int matchesTotal;
    public final int matchesHosted;
    public final int matchesLast30d;

    public MatchStats2(int matchesTotal, int matchesHosted, int matchesLast30d) {
        this.matchesTotal = matchesTotal;
        this.matchesHosted = matchesHosted;
        this.matchesLast30d = matchesLast30d;
    }

    /**
     * Equal only when all three counts match; the checks return false at the first differing
     * count.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MatchStats2)) {
            return false;
        }
        MatchStats2 stats = (MatchStats2) obj;
        if (matchesTotal != stats.matchesTotal) {
            return false;
        }
        if (matchesHosted != stats.matchesHosted) {
            return false;
        }
        return matchesLast30d == stats.matchesLast30d;
    }

    public int hashCode() {
        // Integer.hashCode returns the value itself, so counts (1, 2, 3) give 1 * 31 = 31, then
        // (31 + 2) * 31 = 1023, then 3 + 1023 = 1026.
        int hash = Integer.hashCode(matchesTotal) * 31;
        int hash2 = (hash + Integer.hashCode(matchesHosted)) * 31;
        return Integer.hashCode(matchesLast30d) + hash2;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("MatchStats(matchesTotal=").append(matchesTotal).append(", matchesHosted=").append(matchesHosted).append(", matchesLast30d=");
        return sb.append(matchesLast30d).append(")").toString();
    }
}
