/*
 * Companion whose serializer() returns the single UploadFileRequestSerializer instance for
 * UploadFileRequest values.
 */
package com.tm.shared.data.model;

import app.model.UploadFileRequestSerializer;

import kotlinx.serialization.KSerializer;

public final class UploadFileRequest$Companion {
    public final KSerializer<UploadFileRequest> serializer() {
        return UploadFileRequestSerializer.INSTANCE;
    }
}
