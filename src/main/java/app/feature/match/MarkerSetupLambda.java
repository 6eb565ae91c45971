/*
 * A coroutine block that, when run, builds a MarkerMapCallback from its venue list and
 * locationState and requests the map from the MapView, so the markers appear once the map is
 * ready. create makes a fresh instance with the same captured values for each start, and invoke
 * runs the body immediately.
 */
package app.feature.match;

import androidx.compose.runtime.State;

import com.huawei.hms.maps.MapView;

import app.partner.ComposeUtils;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Loads the map asynchronously and shows the venue markers on it.
 */
public final class MarkerSetupLambda extends SuspendLambda implements Function2 {

    public final MapView mapView;
    public final List<VenueSuggestion> venues;
    public final State locationState;

    public MarkerSetupLambda(MapView mapView, List<VenueSuggestion> list, State locationState, Continuation continuation) {
        // Arity 2 matches Function2: a scope plus a continuation.
        super(2, continuation);
        this.mapView = mapView;
        this.venues = list;
        this.locationState = locationState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new MarkerSetupLambda(this.mapView, this.venues, this.locationState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        MarkerSetupLambda lambda = (MarkerSetupLambda) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // invokeSuspend never suspends here, so invoke returns Unit without checking its result.
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ComposeUtils.throwIfFailed(obj);
        // The list reference is handed on as held and only iterated in onMapReady, so changes made
        // to it before the map is ready show up in the markers.
        MarkerMapCallback markerMapCallback = new MarkerMapCallback(this.venues, this.locationState);
        this.mapView.getMapAsync(markerMapCallback);
        return Unit.INSTANCE;
    }
}
