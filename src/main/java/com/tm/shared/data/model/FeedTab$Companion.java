/*
 * Returns the FeedTab serializer by reading the lazy value held in
 * FeedTabSerializerHolder.cachedSerializer and casting it to KSerializer.
 */
package com.tm.shared.data.model;

import model.FeedTabSerializerHolder;

import lazy.LazyValue;

import kotlinx.serialization.KSerializer;

public final class FeedTab$Companion {
    public final KSerializer<FeedTab> serializer() {
        return (KSerializer) ((LazyValue) FeedTabSerializerHolder.cachedSerializer).getValue();
    }
}
