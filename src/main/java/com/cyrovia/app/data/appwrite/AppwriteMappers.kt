package com.cyrovia.app.data.appwrite

import com.cyrovia.app.data.model.LocationSelection
import io.appwrite.models.Document

/**
 * 将 Appwrite SDK 返回的 Document 映射到应用层 DTO。
 * 必填字段缺失或类型不匹配时抛出异常。
 */

/** 读取必填字段，字段缺失时抛出异常 */
private fun Document<Map<String, Any?>>.requireField(key: String): Any {
    // An explicit null value counts as missing and throws.
    return data[key] ?: error("字段 `$key` 在文档 $id 中缺失")
}

private fun Document<Map<String, Any?>>.getString(key: String): String {
    return this.requireField(key) as? String ?: error("字段 `$key` 在文档 $id 中不是 String 类型")
}

private fun Document<Map<String, Any?>>.getStringOrNull(key: String): String? {
    return data[key] as? String
}

private fun Document<Map<String, Any?>>.getStringOrDefault(key: String, default: String): String {
    return (data[key] as? String) ?: default
}

private fun Document<Map<String, Any?>>.getInt(key: String): Int {
    return when (val v = this.requireField(key)) {
        is Int -> v
        is Long -> v.toInt()
        is Number -> v.toInt()
        else -> error("字段 `$key` 在文档 $id 中不是 Number 类型")
    }
}

private fun Document<Map<String, Any?>>.getIntOrDefault(key: String, default: Int): Int {
    // A value of the wrong type falls back to the default instead of throwing.
    val v = data[key] ?: return default
    return when (v) {
        is Int -> v
        is Long -> v.toInt()
        is Number -> v.toInt()
        else -> default
    }
}

private fun Document<Map<String, Any?>>.getDouble(key: String): Double {
    return when (val v = this.requireField(key)) {
        is Double -> v
        is Float -> v.toDouble()
        is Number -> v.toDouble()
        else -> error("字段 `$key` 在文档 $id 中不是 Number 类型")
    }
}

private fun Document<Map<String, Any?>>.getDoubleOrNull(key: String): Double? {
    val v = data[key] ?: return null
    return when (v) {
        is Double -> v
        is Float -> v.toDouble()
        is Number -> v.toDouble()
        else -> null
    }
}

private fun Document<Map<String, Any?>>.getDoubleOrDefault(key: String, default: Double): Double {
    val v = data[key] ?: return default
    return when (v) {
        is Double -> v
        is Float -> v.toDouble()
        is Number -> v.toDouble()
        else -> default
    }
}

private fun Document<Map<String, Any?>>.getBoolean(key: String): Boolean {
    return when (val v = this.requireField(key)) {
        is Boolean -> v
        is Number -> v.toInt() != 0
        else -> error("字段 `$key` 在文档 $id 中不是 Boolean/Number 类型")
    }
}

private fun Document<Map<String, Any?>>.getBooleanOrDefault(key: String, default: Boolean): Boolean {
    val v = data[key] ?: return default
    return when (v) {
        is Boolean -> v
        is Number -> v.toInt() != 0
        else -> default
    }
}

private fun Document<Map<String, Any?>>.getLong(key: String): Long {
    return when (val v = this.requireField(key)) {
        is Long -> v
        is Int -> v.toLong()
        is Number -> v.toLong()
        else -> error("字段 `$key` 在文档 $id 中不是 Number 类型")
    }
}

private fun Document<Map<String, Any?>>.getLongOrNull(key: String): Long? {
    val v = data[key] ?: return null
    return when (v) {
        is Long -> v
        is Int -> v.toLong()
        is Number -> v.toLong()
        else -> null
    }
}

private fun Document<Map<String, Any?>>.getLongOrDefault(key: String, default: Long): Long {
    val v = data[key] ?: return default
    return when (v) {
        is Long -> v
        is Int -> v.toLong()
        is Number -> v.toLong()
        else -> default
    }
}

private fun Document<Map<String, Any?>>.getStringList(key: String): List<String> {
    val v = this.requireField(key)
    return when (v) {
        is List<*> -> v.map { item ->
            when (item) {
                is String -> item
                else -> error("字段 `$key` 在文档 $id 中包含非 String 元素: $item")
            }
        }
        else -> error("字段 `$key` 在文档 $id 中不是数组类型")
    }
}

private fun Document<Map<String, Any?>>.getStringListOrEmpty(key: String): List<String> {
    val v = data[key] ?: return emptyList()
    return when (v) {
        is List<*> -> v.mapNotNull { it as? String }
        else -> emptyList()
    }
}

private fun Document<Map<String, Any?>>.getIntListOrNull(key: String): List<Int>? {
    val v = data[key] ?: return null
    // Items that cannot be read as Int are dropped. For example, [1, "2", "x"] gives [1, 2], and a
    // list with nothing usable gives null rather than an empty list.
    return when (v) {
        is List<*> -> v.mapNotNull { item ->
            when (item) {
                is Int -> item
                is Number -> item.toInt()
                is String -> item.toIntOrNull()
                else -> null
            }
        }.takeIf { it.isNotEmpty() }
        else -> null
    }
}

private fun Document<Map<String, Any?>>.getLocationSelection(key: String): LocationSelection? {
    val v = data[key] ?: return null
    // Whichever branch matches, a result whose isEmpty() is true is turned into null.
    return when (v) {
        is Map<*, *> -> {
            val province = v["province"] as? String ?: ""
            val city = v["city"] as? String ?: ""
            val district = v["district"] as? String ?: ""
            LocationSelection(province = province, city = city, district = district)
        }
        is String -> {
            val raw = v.trim()
            // Only a brace-wrapped string is read as JSON. Malformed JSON yields null and does not
            // fall back to splitting.
            if (raw.startsWith("{") && raw.endsWith("}")) {
                runCatching {
                    val obj = org.json.JSONObject(raw)
                    LocationSelection(
                        province = obj.optString("province").orEmpty(),
                        city = obj.optString("city").orEmpty(),
                        district = obj.optString("district").orEmpty(),
                    )
                }.getOrNull()
            } else {
                // Runs of whitespace, ASCII comma, full-width comma, pipe or hyphen split the
                // string. For example, "A, B|C" gives province A, city B and district C. Missing
                // trailing parts become "".
                val parts = raw.split(Regex("[\\s,，|-]+")).filter { it.isNotBlank() }
                LocationSelection(
                    province = parts.getOrElse(0) { "" },
                    city = parts.getOrElse(1) { "" },
                    district = parts.getOrElse(2) { "" },
                )
            }
        }
        is List<*> -> {
            // Non-string items are dropped before the positions are read, so a non-string first
            // item shifts the province to the next string.
            val parts = v.filterIsInstance<String>()
            LocationSelection(
                province = parts.getOrElse(0) { "" },
                city = parts.getOrElse(1) { "" },
                district = parts.getOrElse(2) { "" },
            )
        }
        else -> null
    }?.takeIf { !it.isEmpty() }
}

/** 获取文档的 $createdAt 时间戳（毫秒） */
private fun Document<Map<String, Any?>>.getCreatedAt(): Long {
    // A missing or non-string $createdAt yields 0 instead of throwing.
    val createdAtStr = data["\$createdAt"] as? String ?: return 0L
    return createdAtStr.parseAppwriteDatetime()
}


fun Document<Map<String, Any?>>.toUserDocument(): UserDocument {
    return UserDocument(
        id = id,
        phone = getStringOrNull("phone"),
        nickname = getString("nickname"),
        avatar = getStringOrDefault("avatar", ""),
        introduction = getStringOrNull("introduction"),
        gender = getStringOrDefault("gender", "unknown"),
        ntrp = getDoubleOrDefault("ntrp", 0.0),
        totalPoints = getIntOrDefault("total_points", 0),
        level = getIntOrDefault("level", 0),
        clappingHand = getStringOrDefault("clapping_hand", ""),
        location = getLocationSelection("location"),
        followingCount = getIntOrDefault("following_count", 0),
        followersCount = getIntOrDefault("followers_count", 0),
        createdAt = getCreatedAt(),
        isOfficial = getBooleanOrDefault("is_official", false),
        identityVerified = getBooleanOrDefault("identity_verified", false),
        identityVerifiedAt = getLongOrNull("identity_verified_at")
    )
}

fun Document<Map<String, Any?>>.toPostDocument(): PostDocument {
    return PostDocument(
        id = id,
        userId = getString("user_id"),
        content = getString("content"),
        images = getStringList("images"),
        videos = getStringList("videos"),
        createdAt = getLong("created_at")
    )
}

fun Document<Map<String, Any?>>.toNotificationDocument(): NotificationDocument {
    return NotificationDocument(
        id = id,
        userId = getString("user_id"),
        fromUserId = getStringOrNull("from_user_id"),
        type = getStringOrNull("type"),
        category = getStringOrNull("category"),
        refType = getStringOrNull("ref_type"),
        refId = getStringOrNull("ref_id"),
        title = getStringOrDefault("title", ""),
        body = getStringOrDefault("body", ""),
        extraData = getStringOrNull("extra_data"),
        isRead = getBooleanOrDefault("is_read", false),
        dedupeKey = getStringOrNull("dedupe_key"),
        readAt = getStringOrNull("read_at"),
        priority = (data["priority"] as? Number)?.toInt(),
        isHidden = getBooleanOrDefault("is_hidden", false),
        createdAt = data["\$createdAt"] as? String
    )
}

fun Document<Map<String, Any?>>.toChatDocument(): ChatDocument {
    return ChatDocument(
        id = id,
        type = getString("type"),
        memberIds = getStringList("member_ids"),
        matchId = getStringOrNull("match_id"),
        lastMessage = getStringOrNull("last_message"),
        lastMessageAt = getStringOrNull("last_message_at"),
        createdAt = getStringOrNull("created_at")
    )
}

fun Document<Map<String, Any?>>.toMessageDocument(): MessageDocument {
    return MessageDocument(
        id = id,
        chatId = getString("chat_id"),
        senderId = getString("sender_id"),
        contentText = getStringOrNull("content_text"),
        contentType = getString("content_type"),
        mediaId = getStringOrNull("media_id"),
        memberIds = getStringList("member_ids"),
        readBy = getStringListOrEmpty("read_by"),
        status = getStringOrDefault("status", "sent"),
        reviewStatus = getStringOrNull("review_status"),
        createdAt = getLongOrDefault("created_at", 0L),
        isRecalled = getBooleanOrDefault("is_recalled", false),
        systemEvent = getStringOrNull("system_event"),
        replyToMessageId = getStringOrNull("reply_to_message_id"),
        contentMediaUrl = getStringOrNull("content_media_url"),
        mediaUrl = getStringOrNull("media_url") ?: getStringOrNull("content_media_url"),
        previewUrl = getStringOrNull("preview_url"),
        coverUrl = getStringOrNull("cover_url"),
        mediaStatus = getStringOrNull("media_status"),
        createdAtStr = data["\$createdAt"] as? String,
        updatedAtStr = data["\$updatedAt"] as? String
    )
}

fun Document<Map<String, Any?>>.toCommentDocument(): CommentDocument {
    return CommentDocument(
        id = id,
        postId = getString("post_id"),
        userId = getString("user_id"),
        parentCommentId = getStringOrNull("parent_comment_id")?.takeIf { it.isNotBlank() },
        contentText = getStringOrDefault("content_text", getStringOrDefault("content", "")),
        mediaIds = getStringListOrEmpty("media_ids"),
        likeCount = getLongOrDefault("like_count", 0L),
        replyCount = getLongOrDefault("reply_count", 0L),
        status = getStringOrDefault("status", "active"),
        reviewStatus = getStringOrNull("review_status"),
        createdAt = data["\$createdAt"] as? String ?: ""
    )
}

fun Document<Map<String, Any?>>.toCommentLikeDocument(): CommentLikeDocument {
    return CommentLikeDocument(
        id = id,
        userId = getString("user_id"),
        commentId = getString("comment_id"),
        postId = getString("post_id"),
        status = getStringOrDefault("status", "active"),
        createdAt = data["\$createdAt"] as? String ?: ""
    )
}

fun Document<Map<String, Any?>>.toMatchDocument(): MatchDocument {
    return MatchDocument(
        id = id,
        creatorId = getString("creator_id"),
        title = getString("title"),
        district = getString("district"),
        venueName = getString("venue_name"),
        venueNumber = getIntListOrNull("venue_number"),
        startTime = getString("start_time"),
        endTime = getString("end_time"),
        skillLevelMin = getString("skill_level_min"),
        skillLevelMax = getString("skill_level_max"),
        participantCount = getInt("participant_count"),
        participantCapacity = getInt("participant_capacity"),
        courtCount = getInt("court_count"),
        shareCost = getBoolean("share_cost"),
        fee = getDouble("fee"),
        latitude = getDoubleOrNull("latitude"),
        longitude = getDoubleOrNull("longitude"),
        locationRegion = getStringOrNull("location_region"),
        description = getStringOrNull("description"),
        createdAt = getCreatedAt(),
        type = getStringOrNull("type"),
        addInformation = getStringOrNull("add_information"),
        bookingMode = getStringOrNull("booking_mode"),
        venueStatus = getStringOrNull("venue_status"),
        bookingDeadlineAt = getStringOrNull("booking_deadline_at"),
        venueConfirmedAt = getStringOrNull("venue_confirmed_at")
    )
}

fun Document<Map<String, Any?>>.toMatchMemberDocument(): MatchMemberDocument {
    // The document id is not mapped. Rows are identified only by matchId and userId.
    return MatchMemberDocument(
        matchId = getString("match_id"),
        userId = getString("user_id"),
        role = getString("role"),
        status = getString("status")
    )
}
