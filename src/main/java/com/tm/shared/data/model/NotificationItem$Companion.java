/*
 * Companion whose serializer() returns the single NotificationItemSerializer instance for
 * NotificationItem values.
 */
package com.tm.shared.data.model;

import app.model.NotificationItemSerializer;

import kotlinx.serialization.KSerializer;

public final class NotificationItem$Companion {
    public final KSerializer<NotificationItem> serializer() {
        return NotificationItemSerializer.INSTANCE;
    }
}
