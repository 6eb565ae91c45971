package com.cyrovia.app.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Feed tabs, each pairing the value sent over the wire with the title shown on screen.
 */
public enum FeedTab {
    RECOMMEND("recommend", "推荐"),
    FOLLOWING("following", "关注"),
    LOCAL("local", "同城"),
    CIRCLES("circles", "球圈");

    /**
     * Built once from values(), so it lists the tabs in declaration order: RECOMMEND, FOLLOWING,
     * LOCAL, CIRCLES.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String title;
    private final String wireValue;

    public static EnumEntries getEntries() {
        return entries;
    }

    /**
     * The wire value comes first and the display title second, matching the order of each
     * constant's arguments above.
     */
    FeedTab(String wireValue, String title) {
        this.wireValue = wireValue;
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getWireValue() {
        return this.wireValue;
    }
}
