/*
 * Immutable summary of a coach's current status: active series, active students, sessions this
 * week and attendance still pending confirmation. Equality and hashing cover all four counts, and
 * toString prints them in constructor order.
 */
package app.coach;

import app.hashing.HashSteps;

public final class CoachStatusCounts {
    public final int activeSeries;
    public final int activeStudents;
    public final int pendingConfirm;
    public final int sessionsThisWeek;

    /**
     * The parameter order matches the field order that toString and equals use. Keep these in step
     * when adding a count.
     */
    public CoachStatusCounts(int activeSeries, int activeStudents, int sessionsThisWeek, int pendingConfirm) {
        this.activeSeries = activeSeries;
        this.activeStudents = activeStudents;
        this.sessionsThisWeek = sessionsThisWeek;
        this.pendingConfirm = pendingConfirm;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CoachStatusCounts)) {
            return false;
        }
        CoachStatusCounts counts = (CoachStatusCounts) other;
        return this.activeSeries == counts.activeSeries && this.activeStudents == counts.activeStudents && this.sessionsThisWeek == counts.sessionsThisWeek && this.pendingConfirm == counts.pendingConfirm;
    }

    @Override
    public final int hashCode() {
        // Hashes activeSeries times 31, then folds activeStudents and sessionsThisWeek via
        // HashSteps.addInt with 31, and finally adds pendingConfirm. Reordering these steps
        // changes every hash value.
        return Integer.hashCode(this.pendingConfirm) + HashSteps.addInt(this.sessionsThisWeek, HashSteps.addInt(this.activeStudents, Integer.hashCode(this.activeSeries) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("CoachStatusCounts(activeSeries=");
        builder.append(this.activeSeries);
        builder.append(", activeStudents=");
        builder.append(this.activeStudents);
        builder.append(", sessionsThisWeek=");
        builder.append(this.sessionsThisWeek);
        builder.append(", pendingConfirm=");
        builder.append(this.pendingConfirm);
        builder.append(")");
        return builder.toString();
    }
}
