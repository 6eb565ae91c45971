/*
 * Returns the NotificationType serializer by reading the lazy value stored in
 * NotificationTypeSerializerHolder.cachedSerializer and casting it to KSerializer.
 */
package com.tm.shared.data.model;

import model.NotificationTypeSerializerHolder;

import lazy.LazyValue;

import kotlinx.serialization.KSerializer;

public final class NotificationType$Companion {
    public final KSerializer<NotificationType> serializer() {
        return (KSerializer) ((LazyValue) NotificationTypeSerializerHolder.cachedSerializer).getValue();
    }
}
