/*
 * Two check-in roles, each carrying a fixed lowercase string that callers read through
 * getTrackValue.
 */
package com.cyrovia.app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CheckinRole {
    Member("member"),
    Host("host");

    /**
     * Built once from values(), so getEntries returns both constants in declaration order.
     */
    private static final EnumEntries<CheckinRole> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final String trackValue;

    public static EnumEntries<CheckinRole> getEntries() {
        return $ENTRIES;
    }

    CheckinRole(String trackValue) {
        this.trackValue = trackValue;
    }

    public final String getTrackValue() {
        return this.trackValue;
    }
}
