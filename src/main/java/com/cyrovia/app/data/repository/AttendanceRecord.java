/*
 * Immutable value for one feedback result: a recipient, a tag list and two play-again flags, with
 * field-by-field equality, a matching hash and a readable string form.
 */
package com.cyrovia.app.data.repository;

import java.util.List;

public final class AttendanceRecord {
    /**
     * Holds the constructor's playAgain argument; the field name differs from the parameter name.
     */
    public final boolean item;
    public final boolean mutualPlayAgain;
    public final String toUser;
    /**
     * Holds the tags list; it is typed Object, so equality and hashing defer to the list's own
     * equals and hashCode.
     */
    public final Object user;
    public AttendanceRecord(boolean playAgain, String toUser, boolean mutualPlayAgain, List tags) {
        this.toUser = toUser;
        this.user = tags;
        this.item = playAgain;
        this.mutualPlayAgain = mutualPlayAgain;
    }
    @Override public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AttendanceRecord)) return false;
        AttendanceRecord record = (AttendanceRecord) other;
        // toUser and tags must be non-null, because both are dereferenced here and in hashCode.
        return this.toUser.equals(record.toUser) && this.user.equals(record.user) && this.item == record.item && this.mutualPlayAgain == record.mutualPlayAgain;
    }
    @Override public final int hashCode() {
        // Works out to ((31·toUser + tags)·31 + playAgain)·31 + mutualPlayAgain, where each flag
        // adds 1231 when true and 1237 when false; int overflow wraps.
        return Boolean.hashCode(this.mutualPlayAgain) + ((Boolean.hashCode(this.item) + (this.toUser.hashCode() * 31 + this.user.hashCode()) * 31) * 31);
    }
    @Override public final String toString() {
        return "FeedbackSubmitResult(toUser=" + this.toUser + ", tags=" + this.user + ", playAgain=" + this.item + ", mutualPlayAgain=" + this.mutualPlayAgain + ")";
    }
}
