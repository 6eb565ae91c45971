/*
 * Two reconfirmation answers, confirmed or declined, each paired with the lowercase string
 * returned by getWireValue.
 */
package com.cyrovia.app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ReconfirmAnswer {
    Confirmed("confirmed"),
    Declined("declined");

    private static final EnumEntries<ReconfirmAnswer> $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Set only in the constructor, so each constant keeps its string unchanged.
     */
    private final String wireValue;

    public static EnumEntries<ReconfirmAnswer> getEntries() {
        return $ENTRIES;
    }

    ReconfirmAnswer(String wireValue) {
        this.wireValue = wireValue;
    }

    public final String getWireValue() {
        return this.wireValue;
    }
}
