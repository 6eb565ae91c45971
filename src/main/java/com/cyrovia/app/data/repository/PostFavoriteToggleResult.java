/*
 * Immutable result of toggling a post's favourite: the new favourited flag and the updated
 * favourite count. Equality and hashing cover both fields.
 */
package com.cyrovia.app.data.repository;

public final class PostFavoriteToggleResult {
    public final int favoriteCount;
    public final boolean isFavorited;

    public PostFavoriteToggleResult(boolean isFavorited, int favoriteCount) {
        this.isFavorited = isFavorited;
        this.favoriteCount = favoriteCount;
    }

    /**
     * component1 and component2 let Kotlin destructure the result as (isFavorited, favoriteCount),
     * in that order.
     */
    public final boolean component1() {
        return this.isFavorited;
    }

    public final int component2() {
        return this.favoriteCount;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PostFavoriteToggleResult)) {
            return false;
        }
        PostFavoriteToggleResult o = (PostFavoriteToggleResult)(other);
        if (isFavorited != o.isFavorited) {
            return false;
        }
        if (favoriteCount != o.favoriteCount) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // For isFavorited true and favoriteCount 3: 1231*31+3 = 38164.
        int r = (Boolean.hashCode(isFavorited) * 31 + Integer.hashCode(favoriteCount));
        return r;
    }

    public final String toString() {
        return "PostFavoriteToggleResult(isFavorited=" + isFavorited
             + ", favoriteCount=" + favoriteCount + ")";
    }
}
