/*
 * Companion whose serializer() returns the single AdEventRequestSerializer instance for
 * AdEventRequest values.
 */
package com.tm.shared.data.model;

import app.model.AdEventRequestSerializer;

import kotlinx.serialization.KSerializer;

public final class AdEventRequest$Companion {
    public final KSerializer<AdEventRequest> serializer() {
        return AdEventRequestSerializer.INSTANCE;
    }
}
