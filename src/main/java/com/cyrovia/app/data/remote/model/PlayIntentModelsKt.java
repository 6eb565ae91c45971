/*
 * Constants shared by the play-intent models.
 */
package com.cyrovia.app.data.remote.model;

public final class PlayIntentModelsKt {

    /** 约球心愿有效天数。 */
    public static final int PLAY_INTENT_WINDOW_DAYS = 30;
}
