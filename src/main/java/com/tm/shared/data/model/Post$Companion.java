/*
 * Companion that gives kotlinx.serialization the shared PostSerializer instance.
 */
package com.tm.shared.data.model;

import app.model.PostSerializer;

import kotlinx.serialization.KSerializer;

public final class Post$Companion {
    public final KSerializer<Post> serializer() {
        return PostSerializer.INSTANCE;
    }
}
