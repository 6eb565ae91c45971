/*
 * Companion that gives kotlinx.serialization the shared AdDtoSerializer instance.
 */
package com.tm.shared.data.model;

import app.model.AdDtoSerializer;

import kotlinx.serialization.KSerializer;

public final class AdDto$Companion {
    public final KSerializer<AdDto> serializer() {
        return AdDtoSerializer.INSTANCE;
    }
}
