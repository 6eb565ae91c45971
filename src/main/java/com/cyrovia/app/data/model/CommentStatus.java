package com.cyrovia.app.data.model;

/**
 * Holds the string values of the comment states as constants; the private constructor leaves
 * INSTANCE as the only object.
 */
public final class CommentStatus {
    public static final CommentStatus INSTANCE = new CommentStatus();
    /** 评论状态 */
    public static final String ACTIVE = "active";
    public static final String HIDDEN = "hidden";
    public static final String DELETED = "deleted";
    public static final String REJECTED = "rejected";
    public static final String PENDING_REVIEW = "pending_review";

    private CommentStatus() {}
}
