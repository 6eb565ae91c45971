/*
 * Companion that supplies kotlinx.serialization with the shared UserProfileSerializer instance.
 */
package com.tm.shared.data.model;

import app.model.UserProfileSerializer;

import kotlinx.serialization.KSerializer;

public final class UserProfile$Companion {
    public final KSerializer<UserProfile> serializer() {
        return UserProfileSerializer.INSTANCE;
    }
}
