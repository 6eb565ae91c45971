/*
 * Holds the has_more flag of a credit-records response as parsed by Gson, with value equality on
 * that flag.
 */
package com.cyrovia.app.data.repository;

import com.google.gson.annotations.SerializedName;

final class CreditRecordsData {
    /**
     * Gson fills this from the JSON key has_more.
     */
    @SerializedName("has_more")
    private boolean hasMore;

    /**
     * Two instances are equal exactly when their hasMore values match; no other state is compared.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CreditRecordsData)) {
            return false;
        }
        CreditRecordsData ot = (CreditRecordsData)(other);
        if (hasMore != ot.hasMore) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        throw null;
    }

    public final String toString() {
        return "CreditRecordsData(records=null, total=0, hasMore=" + hasMore + ")";
    }
}
