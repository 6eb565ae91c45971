/*
 * Returns the PostVisibility serializer by reading the lazy value in
 * PostVisibilitySerializerHolder.cachedSerializer and casting it to KSerializer.
 */
package com.tm.shared.data.model;

import model.PostVisibilitySerializerHolder;

import lazy.LazyValue;

import kotlinx.serialization.KSerializer;

public final class PostVisibility$Companion {
    public final KSerializer<PostVisibility> serializer() {
        return (KSerializer) ((LazyValue) PostVisibilitySerializerHolder.cachedSerializer).getValue();
    }
}
