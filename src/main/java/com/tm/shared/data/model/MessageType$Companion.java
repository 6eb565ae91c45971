/*
 * Returns the MessageType serializer by reading the lazy value in
 * MessageTypeSerializerHolder.cachedSerializer and casting it to KSerializer.
 */
package com.tm.shared.data.model;

import model.MessageTypeSerializerHolder;

import lazy.LazyValue;

import kotlinx.serialization.KSerializer;

public final class MessageType$Companion {
    public final KSerializer<MessageType> serializer() {
        return (KSerializer) ((LazyValue) MessageTypeSerializerHolder.cachedSerializer).getValue();
    }
}
