/*
 * Flag set with fixed constant values and no fields, so every instance is interchangeable.
 */
package app.profile.ui;

import hashmix.BooleanHashMixer;

public final class ProfileFlags {
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Any two ProfileFlags are equal, as there is no state to compare.
        if (!(obj instanceof ProfileFlags)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the same seven constants in the order toString lists them, so every instance has
        // the same hash.
        int hash = BooleanHashMixer.mixBoolean(BooleanHashMixer.mixBoolean(BooleanHashMixer.mixBoolean(BooleanHashMixer.mixBoolean(BooleanHashMixer.mixBoolean(Boolean.hashCode(false) * 31, 31, false), 31, true), 31, false), 31, true), 31, false);
        return Boolean.hashCode(true) + hash;
    }

    public String toString() {
        return "ProfileFlags(growth=false, albumEdit=false, partnerCard=true, diary=false, invite=true, playAgain=false, coachTools=true)";
    }
}
