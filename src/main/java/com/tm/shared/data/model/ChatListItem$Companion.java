/*
 * Companion whose serializer() returns the single ChatListItemSerializer instance for ChatListItem
 * values.
 */
package com.tm.shared.data.model;

import app.model.ChatListItemSerializer;

import kotlinx.serialization.KSerializer;

public final class ChatListItem$Companion {
    public final KSerializer<ChatListItem> serializer() {
        return ChatListItemSerializer.INSTANCE;
    }
}
