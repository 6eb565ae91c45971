/*
 * Bundles seven handler references into one immutable value with field-by-field equality, hashing
 * and a readable toString. The constructor stores its arguments without checks. equals, hashCode
 * and toString then read all seven fields in the same fixed order, so bundles built from equal
 * handlers compare equal and hash alike.
 */
package app.feed2;

import app.coach.ui2.CoachActionReference2;
import app.di.factory.NavigationAction;
import app.navigation.NavActionHandler;

public final class FeedSearchActions {

    public final NavigationAction onBack;

    public final ViewModelActionRef onQueryChange;

    public final CoachActionReference2 onSearch;

    public final ViewModelActionRef onFilter;

    public final NavActionHandler onPostClick;

    public final NavActionHandler onAuthorClick;

    public final ViewModelActionRef onLike;

    /**
     * Arguments map by position. The second, fourth and seventh are all ViewModelActionRef
     * (onQueryChange, onFilter, onLike), and the fifth and sixth are both NavActionHandler
     * (onPostClick, onAuthorClick). Swapping any of them still compiles but rewires the handlers.
     */
    public FeedSearchActions(NavigationAction onBack, ViewModelActionRef viewModelActionRef, CoachActionReference2 coachActionReference2, ViewModelActionRef viewModelActionRef2, NavActionHandler navActionHandler, NavActionHandler navActionHandler2, ViewModelActionRef viewModelActionRef3) {
        this.onBack = onBack;
        this.onQueryChange = viewModelActionRef;
        this.onSearch = coachActionReference2;
        this.onFilter = viewModelActionRef2;
        this.onPostClick = navActionHandler;
        this.onAuthorClick = navActionHandler2;
        this.onLike = viewModelActionRef3;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof FeedSearchActions)) {
            return false;
        }
        FeedSearchActions feedSearchActions = (FeedSearchActions) object;
        // Each field here must be non-null, because a null field on this side throws
        // NullPointerException instead of returning false.
        return this.onBack.equals(feedSearchActions.onBack) && this.onQueryChange.equals(feedSearchActions.onQueryChange) && this.onSearch.equals(feedSearchActions.onSearch) && this.onFilter.equals(feedSearchActions.onFilter) && this.onPostClick.equals(feedSearchActions.onPostClick) && this.onAuthorClick.equals(feedSearchActions.onAuthorClick) && this.onLike.equals(feedSearchActions.onLike);
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier fold over the same seven fields. If every field hashed to 1, the steps
        // would give 1, 32, 993, 30784, 954305, 29583456, then 917087137, and larger hashes simply
        // wrap in int arithmetic.
        return (((((((((((this.onBack.hashCode() * 31) + this.onQueryChange.hashCode()) * 31) + this.onSearch.hashCode()) * 31) + this.onFilter.hashCode()) * 31) + this.onPostClick.hashCode()) * 31) + this.onAuthorClick.hashCode()) * 31) + this.onLike.hashCode();
    }

    @Override
    public final String toString() {
        return "FeedSearchActions(onBack=" + this.onBack + ", onQueryChange=" + this.onQueryChange + ", onSearch=" + this.onSearch + ", onFilter=" + this.onFilter + ", onPostClick=" + this.onPostClick + ", onAuthorClick=" + this.onAuthorClick + ", onLike=" + this.onLike + ')';
    }
}
