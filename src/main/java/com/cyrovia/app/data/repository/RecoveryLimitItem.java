package com.cyrovia.app.data.repository;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps the used, limit and credit_per_action keys onto used, limit and creditPerAction.
 * Equality and hashing depend on all three.
 */
public final class RecoveryLimitItem {
    private int used;

    private int limit;

    @SerializedName("credit_per_action")
    private int creditPerAction;

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RecoveryLimitItem)) {
            return false;
        }
        RecoveryLimitItem o = (RecoveryLimitItem)(other);
        if (used != o.used || limit != o.limit || creditPerAction != o.creditPerAction) {
            return false;
        }
        return true;
    }

    /**
     * For used 1, limit 3 and creditPerAction 5 the result is (1*31+3)*31+5 = 1059, which stays
     * consistent with equals.
     */
    public final int hashCode() {
        int r = ((Integer.hashCode(used) * 31 + Integer.hashCode(limit)) * 31 + Integer.hashCode(creditPerAction));
        return r;
    }

    public final String toString() {
        return "RecoveryLimitItem(used=" + used + ", limit=" + limit + ", creditPerAction=" + creditPerAction + ")";
    }

    public final int getUsed() {
        return used;
    }

    public final int getLimit() {
        return limit;
    }
}
