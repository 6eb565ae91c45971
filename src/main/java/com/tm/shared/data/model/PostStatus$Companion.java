/*
 * Returns the PostStatus serializer by reading the lazy value in
 * PostStatusSerializerHolder.cachedSerializer and casting it to KSerializer.
 */
package com.tm.shared.data.model;

import model.PostStatusSerializerHolder;

import lazy.LazyValue;

import kotlinx.serialization.KSerializer;

public final class PostStatus$Companion {
    public final KSerializer<PostStatus> serializer() {
        return (KSerializer) ((LazyValue) PostStatusSerializerHolder.cachedSerializer).getValue();
    }
}
