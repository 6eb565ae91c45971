/*
 * Companion that supplies kotlinx.serialization with the shared MediaFileSerializer instance.
 */
package com.tm.shared.data.model;

import app.model.MediaFileSerializer;

import kotlinx.serialization.KSerializer;

public final class MediaFile$Companion {
    public final KSerializer<MediaFile> serializer() {
        return MediaFileSerializer.INSTANCE;
    }
}
