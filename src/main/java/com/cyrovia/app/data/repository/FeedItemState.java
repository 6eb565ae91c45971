/*
 * Immutable snapshot of one post's interaction state: whether the user liked or favourited it,
 * plus its like, favourite, comment and view counts. Equality and hashing use all six fields, so
 * two snapshots match only when every flag and count agrees.
 */
package com.cyrovia.app.data.repository;

public final class FeedItemState {
    /** 点赞了这帖吗 */
    public final boolean isLiked;
    /** 收藏了这帖吗 */
    public final boolean isFavorited;
    /** 累计数字 */
    public final int likeCount;
    public final int favoriteCount;
    public final int commentCount;
    public final int viewCount;

    /**
     * The four counts come first and the two flags last, which is not the order the fields are
     * declared in, so positional callers must keep this order.
     */
    public FeedItemState(int likeCount, int favoriteCount, int commentCount, int viewCount,
                                       boolean isLiked, boolean isFavorited) {
        this.isLiked = isLiked;
        this.isFavorited = isFavorited;
        this.likeCount = likeCount;
        this.favoriteCount = favoriteCount;
        this.commentCount = commentCount;
        this.viewCount = viewCount;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FeedItemState)) {
            return false;
        }
        FeedItemState o = (FeedItemState)(other);
        if (isLiked != o.isLiked) {
            return false;
        }
        if (isFavorited != o.isFavorited) {
            return false;
        }
        if (likeCount != o.likeCount) {
            return false;
        }
        if (favoriteCount != o.favoriteCount) {
            return false;
        }
        if (commentCount != o.commentCount) {
            return false;
        }
        if (viewCount != o.viewCount) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Folds each field into the result with multiplier 31, in the same order equals checks
        // them. Any int overflow wraps around.
        int r = ((((Boolean.hashCode(isLiked) * 31 + Boolean.hashCode(isFavorited)) * 31
                + Integer.hashCode(likeCount)) * 31 + Integer.hashCode(favoriteCount)) * 31
                + Integer.hashCode(commentCount)) * 31 + Integer.hashCode(viewCount);
        return r;
    }

    public final String toString() {
        // The label printed here is FeedStatsItem, followed by all six fields.
        return "FeedStatsItem(isLiked=" + isLiked + ", isFavorited="
             + isFavorited + ", likeCount=" + likeCount
             + ", favoriteCount=" + favoriteCount + ", commentCount="
             + commentCount + ", viewCount=" + viewCount + ")";
    }
}
