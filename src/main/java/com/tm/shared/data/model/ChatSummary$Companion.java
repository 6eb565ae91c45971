/*
 * Companion that supplies kotlinx.serialization with the shared ChatSummarySerializer instance.
 */
package com.tm.shared.data.model;

import app.model.ChatSummarySerializer;

import kotlinx.serialization.KSerializer;

public final class ChatSummary$Companion {
    public final KSerializer<ChatSummary> serializer() {
        return ChatSummarySerializer.INSTANCE;
    }
}
