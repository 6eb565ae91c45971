/*
 * Companion that supplies kotlinx.serialization with the shared ChatMessageSerializer instance.
 */
package com.tm.shared.data.model;

import app.model.ChatMessageSerializer;

import kotlinx.serialization.KSerializer;

public final class ChatMessage$Companion {
    public final KSerializer<ChatMessage> serializer() {
        return ChatMessageSerializer.INSTANCE;
    }
}
