package app.feature.match;

import app.hash.HashUtils;

/**
 * Visibility flags of the optional create-match sections (tags, restrictions, court fee, repeat);
 * all of them are off.
 */
public final class CreateMatchFlags {

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CreateMatchFlags)) {
            return false;
        }
        // Has no state, so any two instances are equal.
        return true;
    }

    @Override
    public final int hashCode() {
        // Built only from constants, so every instance has the same hash, as equals requires.
        return HashUtils.combine(HashUtils.combine(Boolean.hashCode(false) * 31, 31, false), 31, false)
                + Boolean.hashCode(false);
    }

    @Override
    public final String toString() {
        return "CreateMatchFlags(tags=false, restrictions=false, courtFee=false, repeat=false)";
    }
}
