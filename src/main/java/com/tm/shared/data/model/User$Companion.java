/*
 * Companion that gives kotlinx.serialization the shared UserSerializer instance.
 */
package com.tm.shared.data.model;

import app.model.UserSerializer;

import kotlinx.serialization.KSerializer;

public final class User$Companion {
    public final KSerializer<User> serializer() {
        return UserSerializer.INSTANCE;
    }
}
