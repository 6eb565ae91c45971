/*
 * Immutable value pairing a recipient with a tag list and a boxed play-again flag, with field-wise
 * equality, hashing and a readable string form.
 */
package com.cyrovia.app.data.repository;

import java.util.ArrayList;

public final class ClassAttendanceTally {
    /**
     * This boxed Boolean is compared with equals and hashed directly, so it must be non-null, as
     * must toUser and item.
     */
    public final Boolean playAgain;
    public final ArrayList item;
    public final String toUser;
    public ClassAttendanceTally(String toUser, ArrayList item, Boolean playAgain) {
        this.toUser = toUser;
        this.item = item;
        this.playAgain = playAgain;
    }
    @Override public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ClassAttendanceTally)) return false;
        ClassAttendanceTally tally = (ClassAttendanceTally) other;
        return this.toUser.equals(tally.toUser) && this.item.equals(tally.item) && this.playAgain.equals(tally.playAgain);
    }
    @Override public final int hashCode() {
        // Computes (31·toUser + item)·31 + playAgain, where playAgain adds 1231 for true and 1237
        // for false.
        return this.playAgain.hashCode() + ((this.item.hashCode() + (this.toUser.hashCode() * 31)) * 31);
    }
    @Override public final String toString() {
        // item is printed under the key tags.
        return "FeedbackSubmitItem(toUser=" + this.toUser + ", tags=" + this.item + ", playAgain=" + this.playAgain + ")";
    }
}
