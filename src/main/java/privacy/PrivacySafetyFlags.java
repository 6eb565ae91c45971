/*
 * Holds two boolean flags as a value with field-based equality, hashing and text.
 */
package privacy;


public final class PrivacySafetyFlags {
    public final boolean diaryMention;
    public final boolean reportResults;

    public PrivacySafetyFlags(boolean diaryMention, boolean reportResults) {
        this.diaryMention = diaryMention;
        this.reportResults = reportResults;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PrivacySafetyFlags)) {
            return false;
        }
        PrivacySafetyFlags that = (PrivacySafetyFlags) other;
        // Only the two stored flags are compared. This agrees with hashCode because its extra
        // first term is the same for every instance.
        if (this.diaryMention != that.diaryMention) {
            return false;
        }
        return this.reportResults == that.reportResults;
    }

    @Override
    public final int hashCode() {
        // privacySettings is always true
        int result = Boolean.hashCode(true);
        // With both flags false: (1231*31+1237)*31+1237 = 1222575.
        result = (result * 31 + Boolean.hashCode(this.diaryMention)) * 31;
        return Boolean.hashCode(this.reportResults) + result;
    }

    @Override
    public final String toString() {
        // privacySettings=true is literal text, not a field.
        return "PrivacySafetyFlags(privacySettings=true, diaryMention=" + this.diaryMention + ", reportResults=" + this.reportResults + ")";
    }
}
