/*
 * When the map is ready, wipes it and adds one marker per venue suggestion, using the suggestion's
 * title and address as the marker's title and snippet. It then installs a MapCameraListener, so a
 * tapped marker's position goes to the callback held in locationState.
 */
package app.feature.match;

import androidx.compose.runtime.State;

import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.OnMapReadyCallback;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.MarkerOptions;

import java.util.Iterator;
import java.util.List;

/**
 * Replaces the map's markers with one per venue suggestion and reports marker taps.
 */
public final class MarkerMapCallback implements OnMapReadyCallback {

    public final List<VenueSuggestion> venues;
    public final State locationState;

    public MarkerMapCallback(List<VenueSuggestion> list, State locationState) {
        this.venues = list;
        this.locationState = locationState;
    }

    @Override
    public final void onMapReady(HuaweiMap huaweiMap) {
        // Clearing first stops markers from an earlier list from piling up, and an empty list
        // leaves no markers at all.
        huaweiMap.clear();
        Iterator it = this.venues.iterator();
        while (it.hasNext()) {
            VenueSuggestion suggestion = (VenueSuggestion) it.next();
            LatLng latLng = new LatLng(suggestion.latitude, suggestion.longitude);
            huaweiMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(suggestion.title).snippet(suggestion.address));
        }
        // Set after the loop, this replaces any earlier marker-click listener on this map.
        huaweiMap.setOnMarkerClickListener(new MapCameraListener(huaweiMap, this.locationState));
    }
}
