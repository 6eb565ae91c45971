/*
 * Immutable result of toggling a like on a post: the new liked flag and the updated like count,
 * compared and hashed by both values.
 */
package com.cyrovia.app.data.repository;

public final class PostLikeToggleResult {
    public final int likeCount;
    public final boolean liked;

    public PostLikeToggleResult(boolean liked, int likeCount) {
        this.liked = liked;
        this.likeCount = likeCount;
    }

    /**
     * Destructuring yields liked first, then likeCount.
     */
    public final boolean component1() {
        return this.liked;
    }

    public final int component2() {
        return this.likeCount;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PostLikeToggleResult)) {
            return false;
        }
        PostLikeToggleResult o = (PostLikeToggleResult)(other);
        if (liked != o.liked) {
            return false;
        }
        if (likeCount != o.likeCount) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // For liked false and likeCount 2: 1237*31+2 = 38349.
        int r = (Boolean.hashCode(liked) * 31 + Integer.hashCode(likeCount));
        return r;
    }

    public final String toString() {
        return "PostLikeToggleResult(liked=" + liked
             + ", likeCount=" + likeCount + ")";
    }
}
