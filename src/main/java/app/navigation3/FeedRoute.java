/*
 * Defines the shared feed destination; equals checks only the class, so any two FeedRoute objects
 * are equal whatever strings built them, matching the fixed hash.
 */
package app.navigation3;

public final class FeedRoute extends routes.NavDestination {
    public static final FeedRoute FEED = new FeedRoute("feed", "\u53d1\u73b0");

    public FeedRoute(String str, String str2) {
        super(str, str2);
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof FeedRoute);
    }

    @Override
    public final int hashCode() {
        return -145680265;
    }

    @Override
    public final String toString() {
        return "Feed";
    }
}
