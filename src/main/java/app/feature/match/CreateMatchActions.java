/*
 * Bundles every callback of the create-match screen into one immutable value. equals, hashCode and
 * toString all walk the twenty-seven callbacks in declaration order. Two bundles therefore match
 * only when each callback equals its counterpart, and a bundle rebuilt from equal callbacks
 * compares and hashes the same.
 */
package app.feature.match;

import app.action.ActionFunction;
import app.court.CourtNumberAction;
import app.home.ui.ViewModelActionRef;

/**
 * Callbacks of the create-match screen.
 */
public final class CreateMatchActions {
    /**
     * Back, save-draft, next and publish share the ViewModelActionRef type, as do onOpenTime,
     * onOpenArea and onAnyLevel further down.
     */
    public final ViewModelActionRef onBack;
    public final ViewModelActionRef onSaveDraft;
    public final ViewModelActionRef onNext;
    public final ViewModelActionRef onPublish;
    /**
     * Most field-change callbacks use MatchCallbackAdapter. Only onOpenMap and onCourtNumber have
     * their own types, ActionFunction and CourtNumberAction.
     */
    public final MatchCallbackAdapter onBookingMode;
    public final MatchCallbackAdapter onDate;
    public final ViewModelActionRef onOpenTime;
    public final MatchCallbackAdapter onDuration;
    public final ActionFunction onOpenMap;
    public final MatchCallbackAdapter onVenueName;
    public final ViewModelActionRef onOpenArea;
    public final MatchCallbackAdapter onKind;
    public final MatchCallbackAdapter onCapacity;
    public final CourtNumberAction onCourtNumber;
    public final MatchCallbackAdapter onLevel;
    public final ViewModelActionRef onAnyLevel;
    public final MatchCallbackAdapter onFemaleOnly;
    public final MatchCallbackAdapter onVerifiedOnly;
    public final MatchCallbackAdapter onCredit;
    public final MatchCallbackAdapter onTitle;
    public final MatchCallbackAdapter onTheme;
    public final MatchCallbackAdapter onSkillGoal;
    public final MatchCallbackAdapter onTag;
    public final MatchCallbackAdapter onCostType;
    public final MatchCallbackAdapter onFee;
    public final MatchCallbackAdapter onCourtFee;
    public final MatchCallbackAdapter onDescription;

    /**
     * Each argument is stored as given, with no null check. Every argument must be non-null,
     * because equals and hashCode call methods on each field.
     */
    public CreateMatchActions(ViewModelActionRef onBack, ViewModelActionRef onSaveDraft,
                              ViewModelActionRef onNext, ViewModelActionRef onPublish,
                              MatchCallbackAdapter onBookingMode, MatchCallbackAdapter onDate,
                              ViewModelActionRef onOpenTime, MatchCallbackAdapter onDuration,
                              ActionFunction onOpenMap, MatchCallbackAdapter onVenueName,
                              ViewModelActionRef onOpenArea, MatchCallbackAdapter onKind,
                              MatchCallbackAdapter onCapacity,
                              CourtNumberAction onCourtNumber, MatchCallbackAdapter onLevel,
                              ViewModelActionRef onAnyLevel,
                              MatchCallbackAdapter onFemaleOnly,
                              MatchCallbackAdapter onVerifiedOnly,
                              MatchCallbackAdapter onCredit, MatchCallbackAdapter onTitle,
                              MatchCallbackAdapter onTheme,
                              MatchCallbackAdapter onSkillGoal, MatchCallbackAdapter onTag,
                              MatchCallbackAdapter onCostType, MatchCallbackAdapter onFee,
                              MatchCallbackAdapter onCourtFee,
                              MatchCallbackAdapter onDescription) {
        // The fields are final, so changing one callback means building a new bundle, and that
        // bundle then compares unequal to the old one.
        this.onBack = onBack;
        this.onSaveDraft = onSaveDraft;
        this.onNext = onNext;
        this.onPublish = onPublish;
        this.onBookingMode = onBookingMode;
        this.onDate = onDate;
        this.onOpenTime = onOpenTime;
        this.onDuration = onDuration;
        this.onOpenMap = onOpenMap;
        this.onVenueName = onVenueName;
        this.onOpenArea = onOpenArea;
        this.onKind = onKind;
        this.onCapacity = onCapacity;
        this.onCourtNumber = onCourtNumber;
        this.onLevel = onLevel;
        this.onAnyLevel = onAnyLevel;
        this.onFemaleOnly = onFemaleOnly;
        this.onVerifiedOnly = onVerifiedOnly;
        this.onCredit = onCredit;
        this.onTitle = onTitle;
        this.onTheme = onTheme;
        this.onSkillGoal = onSkillGoal;
        this.onTag = onTag;
        this.onCostType = onCostType;
        this.onFee = onFee;
        this.onCourtFee = onCourtFee;
        this.onDescription = onDescription;
    }

    /**
     * The same reference returns true at once. Otherwise the other object must be a
     * CreateMatchActions, and since the class is final no subclass can get past the check.
     */
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // A null argument fails the instanceof test, so equals(null) returns false.
        if (!(object instanceof CreateMatchActions)) {
            return false;
        }
        CreateMatchActions other = (CreateMatchActions) object;
        // The && chain stops at the first field that differs, so later callbacks are not compared.
        // Each comparison uses the callback type's own equals.
        return onBack.equals(other.onBack) && onSaveDraft.equals(other.onSaveDraft)
                && onNext.equals(other.onNext) && onPublish.equals(other.onPublish)
                && onBookingMode.equals(other.onBookingMode) && onDate.equals(other.onDate)
                && onOpenTime.equals(other.onOpenTime) && onDuration.equals(other.onDuration)
                && onOpenMap.equals(other.onOpenMap) && onVenueName.equals(other.onVenueName)
                && onOpenArea.equals(other.onOpenArea) && onKind.equals(other.onKind)
                && onCapacity.equals(other.onCapacity) && onCourtNumber.equals(other.onCourtNumber)
                && onLevel.equals(other.onLevel) && onAnyLevel.equals(other.onAnyLevel)
                && onFemaleOnly.equals(other.onFemaleOnly) && onVerifiedOnly.equals(other.onVerifiedOnly)
                && onCredit.equals(other.onCredit) && onTitle.equals(other.onTitle)
                && onTheme.equals(other.onTheme) && onSkillGoal.equals(other.onSkillGoal)
                && onTag.equals(other.onTag) && onCostType.equals(other.onCostType)
                && onFee.equals(other.onFee) && onCourtFee.equals(other.onCourtFee)
                && onDescription.equals(other.onDescription);
    }

    /**
     * Folds the field hashes with the multiply-by-31 rule in declaration order, so swapping two
     * callbacks changes the hash. For example, if onBack hashes to 1 and onSaveDraft to 2, the
     * value after the second step is 1 * 31 + 2 = 33.
     */
    @Override
    public final int hashCode() {
        // Starts from onBack's hash with no extra seed.
        int result = onBack.hashCode();
        result = result * 31 + onSaveDraft.hashCode();
        result = result * 31 + onNext.hashCode();
        result = result * 31 + onPublish.hashCode();
        result = result * 31 + onBookingMode.hashCode();
        result = result * 31 + onDate.hashCode();
        result = result * 31 + onOpenTime.hashCode();
        result = result * 31 + onDuration.hashCode();
        result = result * 31 + onOpenMap.hashCode();
        result = result * 31 + onVenueName.hashCode();
        result = result * 31 + onOpenArea.hashCode();
        result = result * 31 + onKind.hashCode();
        result = result * 31 + onCapacity.hashCode();
        result = result * 31 + onCourtNumber.hashCode();
        result = result * 31 + onLevel.hashCode();
        result = result * 31 + onAnyLevel.hashCode();
        result = result * 31 + onFemaleOnly.hashCode();
        result = result * 31 + onVerifiedOnly.hashCode();
        result = result * 31 + onCredit.hashCode();
        result = result * 31 + onTitle.hashCode();
        result = result * 31 + onTheme.hashCode();
        result = result * 31 + onSkillGoal.hashCode();
        result = result * 31 + onTag.hashCode();
        result = result * 31 + onCostType.hashCode();
        result = result * 31 + onFee.hashCode();
        result = result * 31 + onCourtFee.hashCode();
        // Int multiplication wraps on overflow, so large or negative totals are normal. The hash
        // still agrees with equals as long as each callback type's equals and hashCode agree.
        return result * 31 + onDescription.hashCode();
    }

    /**
     * Builds the text by string concatenation, so a null callback shows as null instead of
     * throwing, unlike in equals and hashCode.
     */
    @Override
    public final String toString() {
        // Each field appears as name=value, using the callback's own toString, in declaration
        // order.
        return "CreateMatchActions(onBack=" + onBack + ", onSaveDraft=" + onSaveDraft + ", onNext=" + onNext
                + ", onPublish=" + onPublish + ", onBookingMode=" + onBookingMode + ", onDate=" + onDate
                + ", onOpenTime=" + onOpenTime + ", onDuration=" + onDuration + ", onOpenMap=" + onOpenMap
                + ", onVenueName=" + onVenueName + ", onOpenArea=" + onOpenArea + ", onKind=" + onKind
                + ", onCapacity=" + onCapacity + ", onCourtNumber=" + onCourtNumber + ", onLevel=" + onLevel
                + ", onAnyLevel=" + onAnyLevel + ", onFemaleOnly=" + onFemaleOnly + ", onVerifiedOnly="
                + onVerifiedOnly + ", onCredit=" + onCredit + ", onTitle=" + onTitle + ", onTheme=" + onTheme
                + ", onSkillGoal=" + onSkillGoal + ", onTag=" + onTag + ", onCostType=" + onCostType
                + ", onFee=" + onFee + ", onCourtFee=" + onCourtFee + ", onDescription=" + onDescription + ")";
    }
}
