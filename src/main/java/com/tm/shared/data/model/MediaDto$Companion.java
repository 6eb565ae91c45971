/*
 * Companion that supplies kotlinx.serialization with the shared MediaDtoSerializer instance.
 */
package com.tm.shared.data.model;

import app.model.MediaDtoSerializer;

import kotlinx.serialization.KSerializer;

public final class MediaDto$Companion {
    public final KSerializer<MediaDto> serializer() {
        return MediaDtoSerializer.INSTANCE;
    }
}
