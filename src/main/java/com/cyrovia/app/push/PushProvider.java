/*
 * Push vendors the app can register with, plus NONE, each tagged with a lowercase id read through
 * getProviderId.
 */
package com.cyrovia.app.push;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PushProvider {
    HUAWEI("huawei"),
    HONOR("honor"),
    XIAOMI("xiaomi"),
    OPPO("oppo"),
    VIVO("vivo"),
    NONE("none");

    /**
     * Built once from values(), so getEntries returns all six constants in declaration order.
     */
    private static final EnumEntries<PushProvider> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final String providerId;

    public static EnumEntries<PushProvider> getEntries() {
        return $ENTRIES;
    }

    PushProvider(String providerId) {
        this.providerId = providerId;
    }

    public final String getProviderId() {
        return this.providerId;
    }
}
