/*
 * Companion whose serializer() returns the single UserRelationStatusSerializer instance used for
 * UserRelationStatus values.
 */
package com.tm.shared.data.model;

import app.model.UserRelationStatusSerializer;

import kotlinx.serialization.KSerializer;

public final class UserRelationStatus$Companion {
    public final KSerializer<UserRelationStatus> serializer() {
        return UserRelationStatusSerializer.INSTANCE;
    }
}
