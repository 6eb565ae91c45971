/*
 * Immutable set of five coach statistics: attended student sessions, attended students, new
 * students, referred users and low-balance students. Equality compares every count, and hashCode
 * folds them in constructor order. toString labels each count by name.
 */
package app.coach;

import app.hashing.HashSteps;
import app.strings.BuilderWriter;

public final class CoachStats {
    public final int attendedStudentSessions;
    public final int attendedStudents;
    public final int lowBalanceStudents;
    public final int newStudents;
    public final int referredUsers;

    /**
     * Five ints of the same type in a fixed order. Swapping two arguments compiles but stores the
     * counts under the wrong names, and toString and equals will then report those wrong names.
     */
    public CoachStats(int attendedStudentSessions, int attendedStudents, int newStudents, int referredUsers, int lowBalanceStudents) {
        this.attendedStudentSessions = attendedStudentSessions;
        this.attendedStudents = attendedStudents;
        this.newStudents = newStudents;
        this.referredUsers = referredUsers;
        this.lowBalanceStudents = lowBalanceStudents;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CoachStats)) {
            return false;
        }
        CoachStats stats = (CoachStats) other;
        return this.attendedStudentSessions == stats.attendedStudentSessions && this.attendedStudents == stats.attendedStudents && this.newStudents == stats.newStudents && this.referredUsers == stats.referredUsers && this.lowBalanceStudents == stats.lowBalanceStudents;
    }

    @Override
    public final int hashCode() {
        // Starts from attendedStudentSessions times 31 and folds referredUsers, newStudents and
        // attendedStudents through HashSteps.addInt with multiplier 31. It then adds
        // lowBalanceStudents unscaled. It uses exactly the fields that equals checks.
        return Integer.hashCode(this.lowBalanceStudents) + HashSteps.addInt(this.referredUsers, HashSteps.addInt(this.newStudents, HashSteps.addInt(this.attendedStudents, Integer.hashCode(this.attendedStudentSessions) * 31, 31), 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("CoachStats(attendedStudentSessions=");
        builder.append(this.attendedStudentSessions);
        builder.append(", attendedStudents=");
        builder.append(this.attendedStudents);
        builder.append(", newStudents=");
        builder.append(this.newStudents);
        builder.append(", referredUsers=");
        builder.append(this.referredUsers);
        builder.append(", lowBalanceStudents=");
        // The last count and the closing parenthesis are handed to BuilderWriter.finish, and its
        // return value becomes the string.
        return BuilderWriter.finish(builder, this.lowBalanceStudents, ")");
    }
}
