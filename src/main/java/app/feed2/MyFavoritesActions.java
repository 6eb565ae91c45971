/*
 * Holds seven handlers as one immutable value. Its equals, hashCode and toString walk all seven
 * fields in declaration order, so bundles built from equal handlers compare equal and hash alike.
 */
package app.feed2;

import app.coach.ui2.CoachActionReference2;
import app.navigation.NavActionHandler;

public final class MyFavoritesActions {

    /**
     * Typed as any Kotlin function, so its arity and parameter types are not checked here. The
     * same holds for onUnfavorite.
     */
    public final kotlin.Function<?> onBack;

    public final CoachActionReference2 onRefresh;

    public final ViewModelActionFunction onLoadMore;

    public final NavActionHandler onPostClick;

    public final NavActionHandler onAuthorClick;

    public final ViewModelActionRef onLike;

    public final kotlin.Function<?> onUnfavorite;

    /**
     * navClickAction becomes onBack and composeLambda becomes onUnfavorite. The two
     * NavActionHandler arguments go to onPostClick and then onAuthorClick by position, so swapping
     * them compiles but rewires the clicks.
     */
    public MyFavoritesActions(kotlin.Function<?> navClickAction, CoachActionReference2 coachActionReference2, ViewModelActionFunction viewModelActionFunction, NavActionHandler navActionHandler, NavActionHandler navActionHandler2, ViewModelActionRef viewModelActionRef, kotlin.Function<?> composeLambda) {
        this.onBack = navClickAction;
        this.onRefresh = coachActionReference2;
        this.onLoadMore = viewModelActionFunction;
        this.onPostClick = navActionHandler;
        this.onAuthorClick = navActionHandler2;
        this.onLike = viewModelActionRef;
        this.onUnfavorite = composeLambda;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof MyFavoritesActions)) {
            return false;
        }
        MyFavoritesActions myFavoritesActions = (MyFavoritesActions) object;
        // A null field on this instance throws NullPointerException here rather than yielding
        // false, so every handler passed in must be non-null.
        return this.onBack.equals(myFavoritesActions.onBack) && this.onRefresh.equals(myFavoritesActions.onRefresh) && this.onLoadMore.equals(myFavoritesActions.onLoadMore) && this.onPostClick.equals(myFavoritesActions.onPostClick) && this.onAuthorClick.equals(myFavoritesActions.onAuthorClick) && this.onLike.equals(myFavoritesActions.onLike) && this.onUnfavorite.equals(myFavoritesActions.onUnfavorite);
    }

    @Override
    public final int hashCode() {
        // The same 31-based fold. For field hashes 2, 0, 0, 0, 0, 0, 0 the result is 2 * 31^6 =
        // 1775007362, and bigger values wrap in int arithmetic.
        return (((((((((((this.onBack.hashCode() * 31) + this.onRefresh.hashCode()) * 31) + this.onLoadMore.hashCode()) * 31) + this.onPostClick.hashCode()) * 31) + this.onAuthorClick.hashCode()) * 31) + this.onLike.hashCode()) * 31) + this.onUnfavorite.hashCode();
    }

    @Override
    public final String toString() {
        return "MyFavoritesActions(onBack=" + this.onBack + ", onRefresh=" + this.onRefresh + ", onLoadMore=" + this.onLoadMore + ", onPostClick=" + this.onPostClick + ", onAuthorClick=" + this.onAuthorClick + ", onLike=" + this.onLike + ", onUnfavorite=" + this.onUnfavorite + ')';
    }
}
