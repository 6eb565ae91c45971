// Stand-in for the HMS Location Kit's FusedLocationProviderClient (com.huawei.hms.location.FusedLocationProviderClient):
// there is no device position here; the location is the one given by the system property
// standin.location ("latitude,longitude" or "latitude,longitude,accuracyMeters"), or none when it is unset.
package com.huawei.hms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import com.huawei.hmf.tasks.Task;
import java.util.Collections;

public class FusedLocationProviderClient {

    FusedLocationProviderClient() {
    }

    static Location configuredLocation() {
        String value = System.getProperty("standin.location");
        if (value == null || value.trim().isEmpty()) return null;
        String[] parts = value.split(",");
        Location location = new Location("fused");
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        location.setAccuracy(parts.length > 2 ? Float.parseFloat(parts[2].trim()) : 10f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    public Task<Location> getLastLocation() {
        return Task.forResult(configuredLocation());
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Location location = configuredLocation();
        if (location == null) {
            return Task.forException(new IllegalStateException("no location: standin.location is not set"));
        }
        Looper target = looper != null ? looper : Looper.getMainLooper();
        // Posts one result, once, and ignores the request; HMS keeps sending updates at the
        // request's interval until removeLocationUpdates.
        new Handler(target).post(() -> callback.onLocationResult(new LocationResult(Collections.singletonList(location))));
        return Task.forResult(null);
    }

    /**
     * Does nothing, since no updates repeat here.
     */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        return Task.forResult(null);
    }
}
