/*
 * Companion whose serializer() returns the single UploadUrlItemSerializer instance for
 * UploadUrlItem values.
 */
package com.tm.shared.data.model;

import app.model.UploadUrlItemSerializer;

import kotlinx.serialization.KSerializer;

public final class UploadUrlItem$Companion {
    public final KSerializer<UploadUrlItem> serializer() {
        return UploadUrlItemSerializer.INSTANCE;
    }
}
