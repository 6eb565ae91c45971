package com.cyrovia.app;

/**
 * The build's constants (Gradle generates this class in an Android build). Holds the fields that
 * the code reads.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.cyrovia.app";
    public static final String BUILD_TYPE = "debug";
    public static final String VERSION_NAME = "1.0";
    // Where app feedback is stored: the app's database and its user_feedbacks collection.
    public static final String FEEDBACK_DATABASE_ID = "69213bf90008f76dea4c";
    public static final String FEEDBACK_TABLE_ID = "user_feedbacks";
    // The Appwrite function that answers the weather card (the same one androidx.lifecycle.r_2 calls).
    public static final String WEATHER_FUNCTION_ID = "getWeather";
    // The credit functions that AppwriteMediaGateway runs: record pages, the score, the recovery limits.
    public static final String APPWRITE_FUNCTION_CREDITS_ID = "credit-get-records";
    public static final String APPWRITE_FUNCTION_CLAIM_ID = "credit-get-score";
    public static final String APPWRITE_FUNCTION_FALLBACK_ID = "credit-get-recovery-limits";
    // The bucket of report evidence images (AppwriteConfig.BUCKET_ID_REPORT).
    public static final String APPWRITE_BUCKET_REPORT_EVIDENCE = "report";
    // The function that blocks and unblocks users (AppwriteConfig.FUNCTION_ID_USER_BLOCK_TOGGLE).
    public static final String APPWRITE_FN_USER_BLOCK_ACTION = "tm-user-block-toggle";
    // The image upload worker that stores circle and feedback images (POST, token in X-Upload-Token).
    public static final String APPWRITE_IMAGE_WORKER_ENDPOINT = "https://images.courtapp.example/upload";
    public static final String APPWRITE_IMAGE_WORKER_TOKEN = "image-worker-token";

    private BuildConfig() {
    }
}
