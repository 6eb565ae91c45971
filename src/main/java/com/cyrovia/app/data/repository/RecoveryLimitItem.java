package com.cyrovia.app.data.repository;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps the credit_per_action key onto creditPerAction. Equality and hashing both depend on
 * this one field.
 */
public final class RecoveryLimitItem {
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
        if (creditPerAction != o.creditPerAction) {
            return false;
        }
        return true;
    }

    /**
     * The hash reduces to creditPerAction itself. For 5 the result is (0*31+0)*31+5 = 5, which
     * stays consistent with equals.
     */
    public final int hashCode() {
        // used and limit always hash as 0
        int r = ((Integer.hashCode(0) * 31 + Integer.hashCode(0)) * 31 + Integer.hashCode(creditPerAction));
        return r;
    }

    public final String toString() {
        return "RecoveryLimitItem(used=0, limit=0, creditPerAction=" + creditPerAction + ")";
    }
}
