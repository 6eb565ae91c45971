/*
 * Defines the shared home destination; equals checks only the class, so any two HomeRoute objects
 * are equal whatever strings built them, matching the fixed hash.
 */
package app.navigation3;

public final class HomeRoute extends routes.NavDestination {
    public static final HomeRoute HOME = new HomeRoute("home", "\u7ea6\u7403");

    public HomeRoute(String str, String str2) {
        super(str, str2);
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof HomeRoute);
    }

    @Override
    public final int hashCode() {
        return -145610824;
    }

    @Override
    public final String toString() {
        return "Home";
    }
}
