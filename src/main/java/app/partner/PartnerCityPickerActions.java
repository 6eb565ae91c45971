/*
 * Value object bundling three callbacks: a select reference plus pick-other and dismiss functions.
 * Equality, hashing and toString use all three, so two bundles wrapping equal callbacks compare
 * equal.
 */
package app.partner;

import app.feed2.ViewModelActionFunction;
import app.feed2.ViewModelActionRef;

public final class PartnerCityPickerActions {
    public final ViewModelActionRef onSelect;
    public final ViewModelActionFunction onPickOther;
    public final ViewModelActionFunction onDismiss;

    public PartnerCityPickerActions(ViewModelActionRef viewModelActionRef, ViewModelActionFunction viewModelActionFunction, ViewModelActionFunction viewModelActionFunction2) {
        this.onSelect = viewModelActionRef;
        this.onPickOther = viewModelActionFunction;
        this.onDismiss = viewModelActionFunction2;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PartnerCityPickerActions) {
                PartnerCityPickerActions that = (PartnerCityPickerActions) other;
                // Callbacks are compared with their own equals in the order select, pick-other,
                // dismiss; the first mismatch returns false.
                if (!this.onSelect.equals(that.onSelect) || !this.onPickOther.equals(that.onPickOther) || !this.onDismiss.equals(that.onDismiss)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Expands to select*961 + pickOther*31 + dismiss. For hashes 1, 2 and 3 that gives 961 +
        // 62 + 3 = 1026.
        return this.onDismiss.hashCode() + ((this.onPickOther.hashCode() + (this.onSelect.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "PartnerCityPickerActions(onSelect=" + this.onSelect + ", onPickOther=" + this.onPickOther + ", onDismiss=" + this.onDismiss + ")";
    }
}
