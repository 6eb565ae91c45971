/*
 * Value object bundling four callbacks: a draft-change reference, a save action of type
 * PartnerActions, and clear and dismiss functions. Equality, hashing and toString cover all four
 * in that order.
 */
package app.partner;

import app.feed2.ViewModelActionFunction;
import app.feed2.ViewModelActionRef;
import app.home.ui.PartnerActions;

public final class PlayIntentSloganActions {
    public final ViewModelActionRef onDraftChange;
    public final PartnerActions onSave;
    public final ViewModelActionFunction onClear;
    public final ViewModelActionFunction onDismiss;

    public PlayIntentSloganActions(ViewModelActionRef viewModelActionRef, PartnerActions partnerActions, ViewModelActionFunction viewModelActionFunction, ViewModelActionFunction viewModelActionFunction2) {
        this.onDraftChange = viewModelActionRef;
        this.onSave = partnerActions;
        this.onClear = viewModelActionFunction;
        this.onDismiss = viewModelActionFunction2;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PlayIntentSloganActions) {
                PlayIntentSloganActions that = (PlayIntentSloganActions) other;
                // Each callback is compared with its own equals, and the chain stops at the first
                // mismatch; an object of another type is never equal.
                if (!this.onDraftChange.equals(that.onDraftChange) || !this.onSave.equals(that.onSave) || !this.onClear.equals(that.onClear) || !this.onDismiss.equals(that.onDismiss)) {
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
        // Nested form of draft*29791 + save*961 + clear*31 + dismiss. With every hash equal to 1
        // it gives 29791 + 961 + 31 + 1 = 30784.
        return this.onDismiss.hashCode() + ((this.onClear.hashCode() + ((this.onSave.hashCode() + (this.onDraftChange.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "PlayIntentSloganActions(onDraftChange=" + this.onDraftChange + ", onSave=" + this.onSave + ", onClear=" + this.onClear + ", onDismiss=" + this.onDismiss + ")";
    }
}
