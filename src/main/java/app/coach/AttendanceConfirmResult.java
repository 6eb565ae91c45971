/*
 * Holds the outcome of confirming attendance: a list of items, a low-balance value and the number
 * of badges awarded. Equality, hashing and the string form are all built from these three fields,
 * so two results with equal lists and the same count compare equal.
 */
package app.coach;

import java.util.ArrayList;
import java.util.List;

import app.strings.BuilderWriter;

public final class AttendanceConfirmResult {
    public final int badgesAwarded;
    /**
     * Declared as Object, but the constructor only accepts a List, so every instance holds a list
     * or null here.
     */
    public final Object lowBalance;
    public final ArrayList items;

    public AttendanceConfirmResult(ArrayList items, List lowBalance, int badgesAwarded) {
        this.items = items;
        this.lowBalance = lowBalance;
        this.badgesAwarded = badgesAwarded;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AttendanceConfirmResult)) {
            return false;
        }
        AttendanceConfirmResult result = (AttendanceConfirmResult) other;
        // Calls equals on items and lowBalance directly, so a result built with a null list throws
        // NullPointerException here and in hashCode.
        return this.items.equals(result.items) && this.lowBalance.equals(result.lowBalance) && this.badgesAwarded == result.badgesAwarded;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.badgesAwarded) + (this.items.hashCode() * 31 + this.lowBalance.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("AttendanceConfirmResult(items=");
        builder.append(this.items);
        builder.append(", lowBalance=");
        builder.append(this.lowBalance);
        builder.append(", badgesAwarded=");
        return BuilderWriter.finish(builder, this.badgesAwarded, ")");
    }
}
