/*
 * Groups five UI callbacks into one value: back, retry, text changes for a real name and an ID
 * card number, and submit. equals and hashCode cover every callback, so two bundles match only
 * when each callback equals its counterpart.
 */
package app.profile.ui;

import app.mymatches.ViewModelActionAdapter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PersonalVerificationActions {
    public final Function0<Unit> onBack;
    public final ViewModelActionAdapter onRetry;
    public final Function1<String, Unit> onRealNameChange;
    public final Function1<String, Unit> onIdCardChange;
    public final ViewModelActionAdapter onSubmit;

    /**
     * Argument order matters: the first adapter becomes onRetry and the second onSubmit, and both
     * share one type, so swapping them still compiles.
     */
    public PersonalVerificationActions(Function0<Unit> navClickAction, ViewModelActionAdapter viewModelActionAdapter, Function1<String, Unit> realNameChangeAction, Function1<String, Unit> idCardChangeAction, ViewModelActionAdapter viewModelActionAdapter2) {
        this.onBack = navClickAction;
        this.onRetry = viewModelActionAdapter;
        this.onRealNameChange = realNameChangeAction;
        this.onIdCardChange = idCardChangeAction;
        this.onSubmit = viewModelActionAdapter2;
    }

    /**
     * Every field is dereferenced, so all five must be non-null; lambdas that do not override
     * equals compare by identity, so bundles built from fresh lambdas are unequal.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof PersonalVerificationActions) {
            PersonalVerificationActions actions = (PersonalVerificationActions) other;
            if (this.onBack.equals(actions.onBack) && this.onRetry.equals(actions.onRetry) && this.onRealNameChange.equals(actions.onRealNameChange) && this.onIdCardChange.equals(actions.onIdCardChange) && this.onSubmit.equals(actions.onSubmit)) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        // Standard 31-multiplier hash over the fields in declaration order, the same fields equals
        // compares.
        int hash = this.onBack.hashCode();
        int hash2 = 31 * hash + this.onRetry.hashCode();
        int hash3 = this.onRealNameChange.hashCode() + (hash2 * 31);
        int hash4 = this.onIdCardChange.hashCode() + (hash3 * 31);
        return this.onSubmit.hashCode() + (hash4 * 31);
    }

    /**
     * Lists the callbacks in declaration order.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PersonalVerificationActions(onBack=");
        sb.append(this.onBack);
        sb.append(", onRetry=");
        sb.append(this.onRetry);
        sb.append(", onRealNameChange=");
        sb.append(this.onRealNameChange);
        sb.append(", onIdCardChange=");
        sb.append(this.onIdCardChange);
        sb.append(", onSubmit=");
        sb.append(this.onSubmit);
        sb.append(")");
        return sb.toString();
    }
}
