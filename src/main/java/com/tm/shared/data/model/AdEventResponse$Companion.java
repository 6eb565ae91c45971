/*
 * Companion whose serializer() returns the single AdEventResponseSerializer instance for
 * AdEventResponse values.
 */
package com.tm.shared.data.model;

import app.model.AdEventResponseSerializer;

import kotlinx.serialization.KSerializer;

public final class AdEventResponse$Companion {
    public final KSerializer<AdEventResponse> serializer() {
        return AdEventResponseSerializer.INSTANCE;
    }
}
