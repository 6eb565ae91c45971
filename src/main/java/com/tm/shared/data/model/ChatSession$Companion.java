/*
 * Companion that supplies kotlinx.serialization with the shared ChatSessionSerializer instance.
 */
package com.tm.shared.data.model;

import app.model.ChatSessionSerializer;

import kotlinx.serialization.KSerializer;

public final class ChatSession$Companion {
    public final KSerializer<ChatSession> serializer() {
        return ChatSessionSerializer.INSTANCE;
    }
}
