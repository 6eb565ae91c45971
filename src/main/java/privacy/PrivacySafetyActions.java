/*
 * Groups nine callbacks into one value so they can be passed around together. Four take no
 * argument and five receive a value: a DmPolicy, a ThemeMode or a Boolean. The class only stores
 * the callbacks and never invokes any of them. Two instances are equal only when every slot holds
 * equal callbacks, which for lambda objects normally means the very same objects, so rebuilding
 * the bundle with fresh lambdas yields an unequal instance.
 */
package privacy;

import app.format.ThemeMode;

import com.cyrovia.app.data.repository.DmPolicy;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PrivacySafetyActions {
    public final Function0<Unit> onBack;
    public final Function0<Unit> onRetry;
    public final Function1<DmPolicy, Unit> onDmPolicy;
    public final Function1<Boolean, Unit> onHideProfile;
    public final Function1<Boolean, Unit> onAllowDiaryMention;
    /**
     * Receives a constant of the same ThemeMode type that PrivacyOptions lists.
     */
    public final Function1<ThemeMode, Unit> onThemeMode;
    public final Function0<Unit> onOpenBlacklist;
    public final Function0<Unit> onOpenMyReports;
    public final Function1<Boolean, Unit> onPartnerHidden;

    /**
     * No argument is checked, yet equals and hashCode call methods on every field, so each
     * callback must be non-null.
     */
    public PrivacySafetyActions(Function0<Unit> onBack, Function0<Unit> onRetry, Function1<DmPolicy, Unit> onDmPolicy, Function1<Boolean, Unit> onHideProfile, Function1<Boolean, Unit> onAllowDiaryMention, Function1<ThemeMode, Unit> onThemeMode, Function0<Unit> onOpenBlacklist, Function0<Unit> onOpenMyReports, Function1<Boolean, Unit> onPartnerHidden) {
        this.onBack = onBack;
        this.onRetry = onRetry;
        this.onDmPolicy = onDmPolicy;
        this.onHideProfile = onHideProfile;
        this.onAllowDiaryMention = onAllowDiaryMention;
        this.onThemeMode = onThemeMode;
        this.onOpenBlacklist = onOpenBlacklist;
        this.onOpenMyReports = onOpenMyReports;
        this.onPartnerHidden = onPartnerHidden;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PrivacySafetyActions)) {
            return false;
        }
        PrivacySafetyActions that = (PrivacySafetyActions) other;
        // Fields are compared in declaration order, and the first mismatch returns false without
        // checking the rest.
        if (!this.onBack.equals(that.onBack)) {
            return false;
        }
        if (!this.onRetry.equals(that.onRetry)) {
            return false;
        }
        if (!this.onDmPolicy.equals(that.onDmPolicy)) {
            return false;
        }
        if (!this.onHideProfile.equals(that.onHideProfile)) {
            return false;
        }
        if (!this.onAllowDiaryMention.equals(that.onAllowDiaryMention)) {
            return false;
        }
        if (!this.onThemeMode.equals(that.onThemeMode)) {
            return false;
        }
        if (!this.onOpenBlacklist.equals(that.onOpenBlacklist)) {
            return false;
        }
        if (!this.onOpenMyReports.equals(that.onOpenMyReports)) {
            return false;
        }
        return this.onPartnerHidden.equals(that.onPartnerHidden);
    }

    @Override
    public final int hashCode() {
        // Hashes the nine fields in the same order that equals compares them, multiplying by 31
        // between terms, so equal instances hash alike.
        int result = this.onBack.hashCode();
        result = result * 31 + this.onRetry.hashCode();
        result = result * 31 + this.onDmPolicy.hashCode();
        result = result * 31 + this.onHideProfile.hashCode();
        result = result * 31 + this.onAllowDiaryMention.hashCode();
        result = result * 31 + this.onThemeMode.hashCode();
        result = result * 31 + this.onOpenBlacklist.hashCode();
        result = result * 31 + this.onOpenMyReports.hashCode();
        return result * 31 + this.onPartnerHidden.hashCode();
    }

    @Override
    public final String toString() {
        // Each field appears as its own toString output, in declaration order.
        return "PrivacySafetyActions(onBack=" + this.onBack + ", onRetry=" + this.onRetry + ", onDmPolicy=" + this.onDmPolicy + ", onHideProfile=" + this.onHideProfile + ", onAllowDiaryMention=" + this.onAllowDiaryMention + ", onThemeMode=" + this.onThemeMode + ", onOpenBlacklist=" + this.onOpenBlacklist + ", onOpenMyReports=" + this.onOpenMyReports + ", onPartnerHidden=" + this.onPartnerHidden + ")";
    }
}
