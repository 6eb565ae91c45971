/*
 * Companion that supplies kotlinx.serialization with the shared FeedItemSerializer instance.
 */
package com.tm.shared.data.model;

import app.model.FeedItemSerializer;

import kotlinx.serialization.KSerializer;

public final class FeedItem$Companion {
    public final KSerializer<FeedItem> serializer() {
        return FeedItemSerializer.INSTANCE;
    }
}
