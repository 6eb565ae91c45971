/*
 * Compares CommentUiItem like counts through UiUtilsKt.compareNullable with the arguments swapped.
 * Any other element type fails the casts with ClassCastException.
 */
package app.feed2;

import com.cyrovia.app.data.model.CommentUiItem;

import java.util.Comparator;

import app.util.UiUtilsKt;

// orders comments by like count, highest first
public final class LikeCountComparator implements Comparator {
    @Override
    public final int compare(Object o, Object o2) {
        return UiUtilsKt.compareNullable(((CommentUiItem) o2).getLikeCount(), ((CommentUiItem) o).getLikeCount());
    }
}
