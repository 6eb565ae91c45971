// Stand-in for the HMS Map Kit's MarkerOptions (com.huawei.hms.maps.model.MarkerOptions).
package com.huawei.hms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;

    public MarkerOptions position(LatLng value) { position = value; return this; }
    public MarkerOptions title(String value) { title = value; return this; }
    public MarkerOptions snippet(String value) { snippet = value; return this; }
    /**
     * Anchor, icon, zIndex: ignored here, kept by the real class.
     */
    public MarkerOptions anchor(float u, float v) { return this; }
    public MarkerOptions icon(BitmapDescriptor value) { return this; }
    public MarkerOptions zIndex(float value) { return this; }
}
