/*
 * Immutable flag triple describing a user's coach access: whether they are a coach, whether tools
 * are enabled and whether they have classes. Equality and hashing use all three flags.
 */
package app.coach;

public final class CoachAccessState {
    public final boolean hasClasses;
    public final boolean isCoach;
    public final boolean toolsEnabled;

    public CoachAccessState(boolean isCoach, boolean toolsEnabled, boolean hasClasses) {
        this.isCoach = isCoach;
        this.toolsEnabled = toolsEnabled;
        this.hasClasses = hasClasses;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CoachAccessState)) {
            return false;
        }
        CoachAccessState state = (CoachAccessState) other;
        return this.isCoach == state.isCoach && this.toolsEnabled == state.toolsEnabled && this.hasClasses == state.hasClasses;
    }

    @Override
    public final int hashCode() {
        // Worked example: with isCoach=true, toolsEnabled=false and hasClasses=true,
        // Boolean.hashCode gives 1231, 1237 and 1231. Then (1231*31+1237)*31+1231 = 1222569.
        return Boolean.hashCode(this.hasClasses) + (Boolean.hashCode(this.isCoach) * 31 + Boolean.hashCode(this.toolsEnabled)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("CoachAccessState(isCoach=");
        builder.append(this.isCoach);
        builder.append(", toolsEnabled=");
        builder.append(this.toolsEnabled);
        builder.append(", hasClasses=");
        return builder.append(this.hasClasses).append(")").toString();
    }
}
