/*
 * Companion that supplies kotlinx.serialization with the shared CommentItemSerializer instance.
 */
package com.tm.shared.data.model;

import app.model.CommentItemSerializer;

import kotlinx.serialization.KSerializer;

public final class CommentItem$Companion {
    public final KSerializer<CommentItem> serializer() {
        return CommentItemSerializer.INSTANCE;
    }
}
