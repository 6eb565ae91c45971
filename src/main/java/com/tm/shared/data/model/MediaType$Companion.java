/*
 * Returns the MediaType serializer by reading the lazy value in
 * MediaTypeSerializerHolder.cachedSerializer and casting it to KSerializer.
 */
package com.tm.shared.data.model;

import model.MediaTypeSerializerHolder;

import lazy.LazyValue;

import kotlinx.serialization.KSerializer;

public final class MediaType$Companion {
    public final KSerializer<MediaType> serializer() {
        return (KSerializer) ((LazyValue) MediaTypeSerializerHolder.cachedSerializer).getValue();
    }
}
