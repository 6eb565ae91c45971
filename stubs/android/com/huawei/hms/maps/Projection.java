// Stand-in for the HMS Map Kit's Projection (com.huawei.hms.maps.Projection): the visible region worked out from the
// camera (centre and zoom, no tilt or bearing) and the view's size in the Web Mercator projection, where the world
// is 256 dp wide at zoom 0 and twice as wide at each further level.
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;
import com.huawei.hms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final float widthDp;
    private final float heightDp;
    private final float density;

    Projection(CameraPosition camera, float widthDp, float heightDp, float density) {
        this.camera = camera;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.density = density;
    }

    /** Where [position] falls on the view, in pixels from its top left corner. */
    public android.graphics.Point toScreenLocation(LatLng position) {
        double world = 256.0 * Math.pow(2.0, camera.zoom);
        double xDp = widthDp / 2.0 + (position.longitude - camera.target.longitude) / 360.0 * world;
        double yDp = heightDp / 2.0 + (mercatorY(position.latitude) - mercatorY(camera.target.latitude)) * world;
        return new android.graphics.Point((int) Math.round(xDp * density), (int) Math.round(yDp * density));
    }

    public VisibleRegion getVisibleRegion() {
        double world = 256.0 * Math.pow(2.0, camera.zoom);
        double halfLng = widthDp / 2.0 / world * 360.0;
        double centreY = mercatorY(camera.target.latitude);
        double north = latitude(centreY - heightDp / 2.0 / world);
        double south = latitude(centreY + heightDp / 2.0 / world);
        double west = camera.target.longitude - halfLng;
        double east = camera.target.longitude + halfLng;
        LatLng nearLeft = new LatLng(south, west);
        LatLng nearRight = new LatLng(south, east);
        LatLng farLeft = new LatLng(north, west);
        LatLng farRight = new LatLng(north, east);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    /** The latitude's place on the world square, 0 at the top edge and 1 at the bottom. */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitude(double y) {
        return 90.0 - 360.0 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)) / Math.PI;
    }
}
