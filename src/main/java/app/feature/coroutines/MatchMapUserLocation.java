/*
 * Immutable latitude/longitude pair for the user's position on the match map, with value equality.
 */
package app.feature.coroutines;

public final class MatchMapUserLocation {
    public final double latitude;
    public final double longitude;

    public MatchMapUserLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MatchMapUserLocation)) {
            return false;
        }
        MatchMapUserLocation location = (MatchMapUserLocation) other;
        // Double.compare is used rather than ==, so NaN equals NaN and 0.0 differs from -0.0. This
        // keeps equals consistent with the Double.hashCode values used in hashCode.
        return Double.compare(this.latitude, location.latitude) == 0 && Double.compare(this.longitude, location.longitude) == 0;
    }

    @Override
    public final int hashCode() {
        return Double.hashCode(this.longitude) + (Double.hashCode(this.latitude) * 31);
    }

    @Override
    public final String toString() {
        return "MatchMapUserLocation(latitude=" + this.latitude + ", longitude=" + this.longitude + ")";
    }
}
