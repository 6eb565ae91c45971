/*
 * A coroutine block that, when run, wraps its stored coordinates, onMap and locationState in a
 * MapCameraCallback and requests the map from the MapView. create copies the captured values into
 * a new instance for each start, and invoke runs the body straight away. The map itself is
 * configured later, in the callback.
 */
package app.feature.match;

import androidx.compose.runtime.State;

import com.huawei.hms.maps.MapView;

import app.partner.ComposeUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Loads the map asynchronously and sets it up with a [MapCameraCallback].
 */
public final class MapViewInitializer extends SuspendLambda implements Function2 {

    public final MapView mapView;
    public final double latitude;
    public final double longitude;
    public final Function1 onMap;
    public final State locationState;

    public MapViewInitializer(MapView mapView, double latitude, double longitude, Function1 onMap, State locationState, Continuation continuation) {
        // Arity 2 matches the two arguments of Function2, a scope and a continuation.
        super(2, continuation);
        this.mapView = mapView;
        this.latitude = latitude; this.longitude = longitude;
        this.onMap = onMap;
        this.locationState = locationState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new MapViewInitializer(this.mapView, this.latitude, this.longitude, this.onMap, this.locationState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        MapViewInitializer lambda = (MapViewInitializer) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // The body never suspends, so its result is ignored and Unit is returned.
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ComposeUtils.throwIfFailed(obj);
        MapCameraCallback mapCameraCallback = new MapCameraCallback(this.latitude, this.longitude, this.onMap, this.locationState);
        // getMapAsync does not wait for the map. The callback runs when the map is ready, so
        // camera setup may happen after this body returns.
        this.mapView.getMapAsync(mapCameraCallback);
        return Unit.INSTANCE;
    }
}
