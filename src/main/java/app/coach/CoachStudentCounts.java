/*
 * Immutable tally of a coach's students: active, unclaimed, low-balance and owing. Equality,
 * hashing and toString use all four counts in constructor order.
 */
package app.coach;

import app.hashing.HashSteps;

public final class CoachStudentCounts {
    public final int active;
    public final int lowBalance;
    public final int owing;
    public final int unclaimed;

    /**
     * The fields are declared alphabetically, but arguments are taken as active, unclaimed,
     * lowBalance, owing. Follow this order, not the declaration order.
     */
    public CoachStudentCounts(int active, int unclaimed, int lowBalance, int owing) {
        this.active = active;
        this.unclaimed = unclaimed;
        this.lowBalance = lowBalance;
        this.owing = owing;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CoachStudentCounts)) {
            return false;
        }
        CoachStudentCounts counts = (CoachStudentCounts) other;
        return this.active == counts.active && this.unclaimed == counts.unclaimed && this.lowBalance == counts.lowBalance && this.owing == counts.owing;
    }

    @Override
    public final int hashCode() {
        // Same folding scheme as the other count classes: active times 31, then unclaimed and
        // lowBalance through HashSteps.addInt, then owing added last.
        return Integer.hashCode(this.owing) + HashSteps.addInt(this.lowBalance, HashSteps.addInt(this.unclaimed, Integer.hashCode(this.active) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("CoachStudentCounts(active=");
        builder.append(this.active);
        builder.append(", unclaimed=");
        builder.append(this.unclaimed);
        builder.append(", lowBalance=");
        builder.append(this.lowBalance);
        builder.append(", owing=");
        builder.append(this.owing);
        builder.append(")");
        return builder.toString();
    }
}
