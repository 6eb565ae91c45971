/*
 * Companion whose serializer() returns the single NotificationSummarySerializer instance used for
 * NotificationSummary values.
 */
package com.tm.shared.data.model;

import app.model.NotificationSummarySerializer;

import kotlinx.serialization.KSerializer;

public final class NotificationSummary$Companion {
    public final KSerializer<NotificationSummary> serializer() {
        return NotificationSummarySerializer.INSTANCE;
    }
}
