/*
 * Returns the NotificationCategory serializer by reading the lazy value stored in
 * NotificationCategorySerializerHolder.cachedSerializer and casting it to KSerializer.
 */
package com.tm.shared.data.model;

import model.NotificationCategorySerializerHolder;

import lazy.LazyValue;

import kotlinx.serialization.KSerializer;

public final class NotificationCategory$Companion {
    public final KSerializer<NotificationCategory> serializer() {
        return (KSerializer) ((LazyValue) NotificationCategorySerializerHolder.cachedSerializer).getValue();
    }
}
