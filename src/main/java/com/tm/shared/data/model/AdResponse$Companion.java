/*
 * Companion that supplies kotlinx.serialization with the shared AdResponseSerializer instance.
 */
package com.tm.shared.data.model;

import app.model.AdResponseSerializer;

import kotlinx.serialization.KSerializer;

public final class AdResponse$Companion {
    public final KSerializer<AdResponse> serializer() {
        return AdResponseSerializer.INSTANCE;
    }
}
