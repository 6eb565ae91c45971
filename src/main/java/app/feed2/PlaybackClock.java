/*
 * Shares one static timestamp. volatile keeps each long read and write atomic and visible across
 * threads.
 */
package app.feed2;

public final class PlaybackClock {

    public static volatile long lastTimestamp;
}
