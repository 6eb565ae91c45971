package com.cyrovia.app.data.remote.model;

/**
 * The two visibility values for a play intent, held as string constants.
 */
public final class PlayIntentVisibility {
    public static final PlayIntentVisibility INSTANCE = new PlayIntentVisibility();
    public static final String PUBLIC = "public";
    public static final String PRIVATE = "private";

    private PlayIntentVisibility() {}
}
