/*
 * Companion whose serializer() returns the single NotificationSettingsSerializer instance used for
 * NotificationSettings values.
 */
package com.tm.shared.data.model;

import app.model.NotificationSettingsSerializer;

import kotlinx.serialization.KSerializer;

public final class NotificationSettings$Companion {
    public final KSerializer<NotificationSettings> serializer() {
        return NotificationSettingsSerializer.INSTANCE;
    }
}
