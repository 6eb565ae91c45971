// Stand-in for the HMS Map Kit's UiSettings (com.huawei.hms.maps.UiSettings): the map's gesture and control switches.
package com.huawei.hms.maps;

/**
 * Only stored; unlike the real map, this stub has no gestures or controls for them to turn off.
 */
public class UiSettings {
    private boolean scroll = true, zoom = true, rotate = true, tilt = true, compass = true;
    private boolean zoomControls = true, myLocationButton = true;

    public boolean isScrollGesturesEnabled() { return scroll; }
    public void setScrollGesturesEnabled(boolean value) { scroll = value; }
    public boolean isZoomGesturesEnabled() { return zoom; }
    public void setZoomGesturesEnabled(boolean value) { zoom = value; }
    public boolean isRotateGesturesEnabled() { return rotate; }
    public void setRotateGesturesEnabled(boolean value) { rotate = value; }
    public boolean isTiltGesturesEnabled() { return tilt; }
    public void setTiltGesturesEnabled(boolean value) { tilt = value; }
    public boolean isCompassEnabled() { return compass; }
    public void setCompassEnabled(boolean value) { compass = value; }
    public boolean isZoomControlsEnabled() { return zoomControls; }
    public void setZoomControlsEnabled(boolean value) { zoomControls = value; }
    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public void setMyLocationButtonEnabled(boolean value) { myLocationButton = value; }
}
