// Stand-in for the HMS Map Kit's Marker (com.huawei.hms.maps.model.Marker): a marker placed on the map.
package com.huawei.hms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() { return options.position; }
    public String getTitle() { return options.title; }
    public String getSnippet() { return options.snippet; }
    public void showInfoWindow() { }
}
