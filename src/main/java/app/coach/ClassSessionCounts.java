/*
 * Immutable snapshot of six per-session counts: seats, joined, leave, waitlist, attended and
 * absent. Equality compares all six ints, the hash mixes all six, and toString prints them in
 * constructor order.
 */
package app.coach;

import app.hashing.HashSteps;

public final class ClassSessionCounts {
    public final int absent;
    public final int attended;
    public final int seats;
    public final int joined;
    public final int leave;
    public final int waitlist;

    /**
     * The argument order differs from the field declaration order. Callers must pass seats first
     * and absent last, or the counts silently land in the wrong fields.
     */
    public ClassSessionCounts(int seats, int joined, int leave, int waitlist, int attended, int absent) {
        this.seats = seats;
        this.joined = joined;
        this.leave = leave;
        this.waitlist = waitlist;
        this.attended = attended;
        this.absent = absent;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ClassSessionCounts)) {
            return false;
        }
        ClassSessionCounts counts = (ClassSessionCounts) other;
        return this.seats == counts.seats && this.joined == counts.joined && this.leave == counts.leave && this.waitlist == counts.waitlist && this.attended == counts.attended && this.absent == counts.absent;
    }

    @Override
    public final int hashCode() {
        // Folds the counts in constructor order through HashSteps.addInt with multiplier 31. It
        // starts from seats times 31 and adds absent last. It reads only the fields that equals
        // compares, so equal snapshots always hash equally.
        return Integer.hashCode(this.absent) + HashSteps.addInt(this.attended, HashSteps.addInt(this.waitlist, HashSteps.addInt(this.leave, HashSteps.addInt(this.joined, Integer.hashCode(this.seats) * 31, 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("ClassSessionCounts(seats=");
        builder.append(this.seats);
        builder.append(", joined=");
        builder.append(this.joined);
        builder.append(", leave=");
        builder.append(this.leave);
        builder.append(", waitlist=");
        builder.append(this.waitlist);
        builder.append(", attended=");
        builder.append(this.attended);
        builder.append(", absent=");
        builder.append(this.absent);
        builder.append(")");
        return builder.toString();
    }
}
