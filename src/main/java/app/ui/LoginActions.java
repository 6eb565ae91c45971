/*
 * Immutable bundle of the login screen's eight handlers, with value-based equals, hashCode and
 * toString over all of them in the style of a Kotlin data class, so two bundles built from equal
 * handlers compare equal.
 */
package app.ui;

import app.action.ActionDispatcher;

public final class LoginActions {

    public final ActionDispatcher onPhoneChanged;
    public final ActionDispatcher onCodeChanged;
    public final ViewModelActionRef onRequestCode;
    public final ViewModelActionRef onLogin;
    public final ActionDispatcher onPrivacyAgreementChanged;
    public final ViewModelActionRef onOpenUserAgreement;
    public final ViewModelActionRef onOpenPrivacyPolicy;
    public final ViewModelActionRef onWeChatLogin;

    /**
     * There are no null checks here; equals, hashCode and toString use every field, and the first
     * two dereference them, so a null argument makes those methods throw NullPointerException.
     */
    public LoginActions(ActionDispatcher onPhoneChanged, ActionDispatcher onCodeChanged, ViewModelActionRef onRequestCode, ViewModelActionRef onLogin, ActionDispatcher onPrivacyAgreementChanged, ViewModelActionRef onOpenUserAgreement, ViewModelActionRef onOpenPrivacyPolicy, ViewModelActionRef onWeChatLogin) {
        this.onPhoneChanged = onPhoneChanged;
        this.onCodeChanged = onCodeChanged;
        this.onRequestCode = onRequestCode;
        this.onLogin = onLogin;
        this.onPrivacyAgreementChanged = onPrivacyAgreementChanged;
        this.onOpenUserAgreement = onOpenUserAgreement;
        this.onOpenPrivacyPolicy = onOpenPrivacyPolicy;
        this.onWeChatLogin = onWeChatLogin;
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity returns true at once; otherwise the other object must be a LoginActions and
        // every field must match by its own equals, checked in declaration order and stopping at
        // the first mismatch.
        if (this != obj) {
            return (obj instanceof LoginActions) && this.onPhoneChanged.equals(((LoginActions) obj).onPhoneChanged) && this.onCodeChanged.equals(((LoginActions) obj).onCodeChanged) && this.onRequestCode.equals(((LoginActions) obj).onRequestCode) && this.onLogin.equals(((LoginActions) obj).onLogin) && this.onPrivacyAgreementChanged.equals(((LoginActions) obj).onPrivacyAgreementChanged) && this.onOpenUserAgreement.equals(((LoginActions) obj).onOpenUserAgreement) && this.onOpenPrivacyPolicy.equals(((LoginActions) obj).onOpenPrivacyPolicy) && this.onWeChatLogin.equals(((LoginActions) obj).onWeChatLogin);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the hashes in declaration order with multiplier 31: h = phone, then h = h*31 +
        // next for each following field, ending with weChat. With only two fields hashing to 1 and
        // 2 the result would be 1*31+2 = 33. Int overflow wraps silently.
        return this.onWeChatLogin.hashCode() + (this.onOpenPrivacyPolicy.hashCode() + (this.onOpenUserAgreement.hashCode() + (this.onPrivacyAgreementChanged.hashCode() + (this.onLogin.hashCode() + (this.onRequestCode.hashCode() + (this.onCodeChanged.hashCode() + this.onPhoneChanged.hashCode() * 31) * 31) * 31) * 31) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        // Prints every field by its own toString in declaration order, in the format a Kotlin data
        // class uses.
        return "LoginActions(onPhoneChanged=" + this.onPhoneChanged + ", onCodeChanged=" + this.onCodeChanged + ", onRequestCode=" + this.onRequestCode + ", onLogin=" + this.onLogin + ", onPrivacyAgreementChanged=" + this.onPrivacyAgreementChanged + ", onOpenUserAgreement=" + this.onOpenUserAgreement + ", onOpenPrivacyPolicy=" + this.onOpenPrivacyPolicy + ", onWeChatLogin=" + this.onWeChatLogin + ")";
    }
}
