/*
 * Companion that supplies kotlinx.serialization with the shared UserBriefSerializer instance.
 */
package com.tm.shared.data.model;

import app.model.UserBriefSerializer;

import kotlinx.serialization.KSerializer;

public final class UserBrief$Companion {
    public final KSerializer<UserBrief> serializer() {
        return UserBriefSerializer.INSTANCE;
    }
}
