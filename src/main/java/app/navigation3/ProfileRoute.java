/*
 * Defines the shared profile destination; equals checks only the class, so any two ProfileRoute
 * objects are equal whatever strings built them, matching the fixed hash.
 */
package app.navigation3;

public final class ProfileRoute extends routes.NavDestination {
    public static final ProfileRoute PROFILE = new ProfileRoute("profile", "\u6211\u7684");

    public ProfileRoute(String str, String str2) {
        super(str, str2);
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof ProfileRoute);
    }

    @Override
    public final int hashCode() {
        return -1377125328;
    }

    @Override
    public final String toString() {
        return "Profile";
    }
}
