package com.cyrovia.app.data.model;

/**
 * String constants for the review states; the private constructor leaves INSTANCE as the only
 * object.
 */
public final class ReviewStatus {
    public static final ReviewStatus INSTANCE = new ReviewStatus();
    /** 审核状态 */
    public static final String PENDING = "pending";
    public static final String APPROVED = "approved";
    public static final String REJECTED = "rejected";
    public static final String MANUAL_REVIEW = "manual_review";
    public static final String SKIPPED = "skipped";

    private ReviewStatus() {}
}
