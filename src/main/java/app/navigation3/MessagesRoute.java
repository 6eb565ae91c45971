/*
 * Defines the shared messages destination; equals checks only the class, so any two MessagesRoute
 * objects compare equal whatever strings built them, which agrees with the fixed hash.
 */
package app.navigation3;

public final class MessagesRoute extends routes.NavDestination {
    public static final MessagesRoute MESSAGES = new MessagesRoute("messages", "\u6d88\u606f");

    public MessagesRoute(String str, String str2) {
        super(str, str2);
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof MessagesRoute);
    }

    @Override
    public final int hashCode() {
        return 798957477;
    }

    @Override
    public final String toString() {
        return "Messages";
    }
}
