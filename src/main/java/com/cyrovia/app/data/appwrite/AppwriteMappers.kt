/*
 * Converts Appwrite Document objects, whose fields sit in an untyped map, into the app's document
 * classes. The private extension readers come in two kinds. The strict ones go through
 * requireField and call error(), which throws IllegalStateException, when a key is missing, null
 * or of the wrong type. The OrNull and OrDefault ones fall back quietly instead. Each public
 * toXxxDocument mapper picks a reader per field, so whether a mapper throws depends on which of
 * its fields are read strictly. Location and creation time get their own parsers.
 */
package com.cyrovia.app.data.appwrite

import com.cyrovia.app.data.model.LocationSelection
import io.appwrite.models.Document

/**
 * 将 Appwrite SDK 返回的 Document 映射到应用层 DTO。
 * 必填字段缺失或类型不匹配时抛出异常。
 */

/** 读取必填字段，字段缺失时抛出异常 */
private fun Document<Map<String, Any?>>.requireField(key: String): Any {
    // A key that is present but holds null counts as missing, because the elvis operator treats
    // absence and null alike.
    return data[key] ?: error("字段 `$key` 在文档 $id 中缺失")
}

private fun Document<Map<String, Any?>>.getString(key: String): String {
    // A missing field throws from requireField with the missing-field message, while a present
    // non-String value throws here with the type message.
    return this.requireField(key) as? String ?: error("字段 `$key` 在文档 $id 中不是 String 类型")
}

private fun Document<Map<String, Any?>>.getStringOrNull(key: String): String? {
    // Returns null both when the key is absent and when the value has another type, so a stored
    // number 5 yields null rather than "5".
    return data[key] as? String
}

private fun Document<Map<String, Any?>>.getStringOrDefault(key: String, default: String): String {
    return (data[key] as? String) ?: default
}

private fun Document<Map<String, Any?>>.getInt(key: String): Int {
    // Any Number is accepted and truncated, so a stored 3.9 becomes 3, and a Long beyond Int range
    // keeps only its low 32 bits through toInt.
    return when (val v = this.requireField(key)) {
        is Int -> v
        is Long -> v.toInt()
        is Number -> v.toInt()
        else -> error("字段 `$key` 在文档 $id 中不是 Number 类型")
    }
}

private fun Document<Map<String, Any?>>.getIntOrDefault(key: String, default: Int): Int {
    // Missing, null and non-numeric values all fall back to the default, and a numeric String such
    // as "12" is not parsed and also gives the default.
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
    // Unlike getDouble, an absent key or a non-numeric value gives null, so callers can tell "not
    // set" from 0.0.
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
    // Numbers act as flags after truncation: 0 and 0.4 give false, 1 and -2 give true, and a
    // String such as "true" throws.
    return when (val v = this.requireField(key)) {
        is Boolean -> v
        is Number -> v.toInt() != 0
        else -> error("字段 `$key` 在文档 $id 中不是 Boolean/Number 类型")
    }
}

private fun Document<Map<String, Any?>>.getBooleanOrDefault(key: String, default: Boolean): Boolean {
    // The number rule is the same as in getBoolean, but wrong types fall back to the default
    // instead of throwing.
    val v = data[key] ?: return default
    return when (v) {
        is Boolean -> v
        is Number -> v.toInt() != 0
        else -> default
    }
}

private fun Document<Map<String, Any?>>.getLong(key: String): Long {
    // A floating value such as 1.7E12 from JSON is truncated to a Long here rather than rejected.
    return when (val v = this.requireField(key)) {
        is Long -> v
        is Int -> v.toLong()
        is Number -> v.toLong()
        else -> error("字段 `$key` 在文档 $id 中不是 Number 类型")
    }
}

private fun Document<Map<String, Any?>>.getLongOrNull(key: String): Long? {
    // An absent key or a non-numeric value gives null, which keeps "never set" distinct from 0.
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

/**
 * Every element must be a String, so a null element inside the list also throws, and the message
 * includes the offending item.
 */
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
    // This is the lenient counterpart: non-String and null items are dropped, so ["a", 1, null]
    // yields ["a"].
    val v = data[key] ?: return emptyList()
    return when (v) {
        is List<*> -> v.mapNotNull { it as? String }
        else -> emptyList()
    }
}

/**
 * Items may be Ints, other Numbers or numeric Strings, and unparsable items are dropped. A list
 * that ends up empty returns null rather than an empty list. For example, ["3", "x", 4.0] gives
 * [3, 4], while ["x"] gives null.
 */
private fun Document<Map<String, Any?>>.getIntListOrNull(key: String): List<Int>? {
    val v = data[key] ?: return null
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

/**
 * Accepts four stored shapes: a map, a JSON object string, a delimited string or a list. Absent
 * parts become empty strings. Any result for which LocationSelection.isEmpty() is true is turned
 * into null by the trailing takeIf.
 */
private fun Document<Map<String, Any?>>.getLocationSelection(key: String): LocationSelection? {
    val v = data[key] ?: return null
    return when (v) {
        is Map<*, *> -> {
            // Non-String values such as numbers become "" rather than being converted.
            val province = v["province"] as? String ?: ""
            val city = v["city"] as? String ?: ""
            val district = v["district"] as? String ?: ""
            LocationSelection(province = province, city = city, district = district)
        }
        is String -> {
            val raw = v.trim()
            // Only a string wrapped in braces is tried as JSON. Malformed JSON is caught by
            // runCatching and yields null instead of throwing.
            if (raw.startsWith("{") && raw.endsWith("}")) {
                runCatching {
                    // optString returns "" for absent keys, so a JSON object lacking "city" still
                    // produces a selection with an empty city.
                    val obj = org.json.JSONObject(raw)
                    LocationSelection(
                        province = obj.optString("province").orEmpty(),
                        city = obj.optString("city").orEmpty(),
                        district = obj.optString("district").orEmpty(),
                    )
                }.getOrNull()
            } else {
                // Splits on runs of whitespace, ASCII comma, full-width comma, pipe or hyphen. For
                // example, "A, B-C" gives province A, city B and district C, and any parts after
                // the third are ignored.
                val parts = raw.split(Regex("[\\s,，|-]+")).filter { it.isNotBlank() }
                LocationSelection(
                    province = parts.getOrElse(0) { "" },
                    city = parts.getOrElse(1) { "" },
                    district = parts.getOrElse(2) { "" },
                )
            }
        }
        is List<*> -> {
            // Non-String entries are removed before positions are assigned, so a number early in
            // the list shifts the later names forward one slot.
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
    // A missing or non-String $createdAt yields 0. Otherwise the text is handed to
    // parseAppwriteDatetime, whose result is returned unchanged.
    val createdAtStr = data["\$createdAt"] as? String ?: return 0L
    return createdAtStr.parseAppwriteDatetime()
}


/**
 * Only nickname is read strictly here, so a user document without it throws, while every other
 * field falls back. user_id comes from the document id, and created_at from the system timestamp.
 */
fun Document<Map<String, Any?>>.toUserDocument(): UserDocument {
    return UserDocument(
        user_id = id,
        phone = getStringOrNull("phone"),
        nickname = getString("nickname"),
        avatar = getStringOrDefault("avatar", ""),
        introduction = getStringOrNull("introduction"),
        gender = getStringOrDefault("gender", "unknown"),
        ntrp = getDoubleOrDefault("ntrp", 0.0),
        total_points = getIntOrDefault("total_points", 0),
        level = getIntOrDefault("level", 0),
        clapping_hand = getStringOrDefault("clapping_hand", ""),
        location = getLocationSelection("location"),
        following_count = getIntOrDefault("following_count", 0),
        followers_count = getIntOrDefault("followers_count", 0),
        created_at = getCreatedAt(),
        is_official = getBooleanOrDefault("is_official", false),
        identity_verified = getBooleanOrDefault("identity_verified", false),
        identity_verified_at = getLongOrNull("identity_verified_at")
    )
}

/**
 * Every field is strict, so a post whose images or videos attribute is absent throws. created_at
 * reads a custom numeric attribute here, not the system $createdAt.
 */
fun Document<Map<String, Any?>>.toPostDocument(): PostDocument {
    return PostDocument(
        post_id = id,
        user_id = getString("user_id"),
        content = getString("content"),
        images = getStringList("images"),
        videos = getStringList("videos"),
        created_at = getLong("created_at")
    )
}

/**
 * Only user_id is strict. priority is cast straight to Number, so a missing or non-numeric value
 * gives null, and created_at keeps the raw $createdAt string.
 */
fun Document<Map<String, Any?>>.toNotificationDocument(): NotificationDocument {
    return NotificationDocument(
        notification_id = id,
        user_id = getString("user_id"),
        from_user_id = getStringOrNull("from_user_id"),
        type = getStringOrNull("type"),
        category = getStringOrNull("category"),
        ref_type = getStringOrNull("ref_type"),
        ref_id = getStringOrNull("ref_id"),
        title = getStringOrDefault("title", ""),
        body = getStringOrDefault("body", ""),
        extra_data = getStringOrNull("extra_data"),
        is_read = getBooleanOrDefault("is_read", false),
        dedupe_key = getStringOrNull("dedupe_key"),
        read_at = getStringOrNull("read_at"),
        priority = (data["priority"] as? Number)?.toInt(),
        is_hidden = getBooleanOrDefault("is_hidden", false),
        created_at = data["\$createdAt"] as? String
    )
}

/**
 * type and member_ids are strict, and the timestamps stay as unparsed strings.
 */
fun Document<Map<String, Any?>>.toChatDocument(): ChatDocument {
    return ChatDocument(
        `$id` = id,
        type = getString("type"),
        member_ids = getStringList("member_ids"),
        match_id = getStringOrNull("match_id"),
        last_message = getStringOrNull("last_message"),
        last_message_at = getStringOrNull("last_message_at"),
        created_at = getStringOrNull("created_at")
    )
}

/**
 * The first eight fields include four strict reads (chat_id, sender_id, content_type, member_ids).
 * mediaUrl prefers media_url and falls back to content_media_url, so both properties can carry the
 * same URL. created_at is numeric with a default of 0, kept alongside the raw system timestamp
 * strings.
 */
fun Document<Map<String, Any?>>.toMessageDocument(): MessageDocument {
    return MessageDocument(
        `$id` = id,
        chat_id = getString("chat_id"),
        sender_id = getString("sender_id"),
        content_text = getStringOrNull("content_text"),
        content_type = getString("content_type"),
        media_id = getStringOrNull("media_id"),
        member_ids = getStringList("member_ids"),
        read_by = getStringListOrEmpty("read_by"),
        status = getStringOrDefault("status", "sent"),
        review_status = getStringOrNull("review_status"),
        created_at = getLongOrDefault("created_at", 0L),
        is_recalled = getBooleanOrDefault("is_recalled", false),
        system_event = getStringOrNull("system_event"),
        reply_to_message_id = getStringOrNull("reply_to_message_id"),
        content_media_url = getStringOrNull("content_media_url"),
        mediaUrl = getStringOrNull("media_url") ?: getStringOrNull("content_media_url"),
        previewUrl = getStringOrNull("preview_url"),
        coverUrl = getStringOrNull("cover_url"),
        mediaStatus = getStringOrNull("media_status"),
        `$createdAt` = data["\$createdAt"] as? String,
        `$updatedAt` = data["\$updatedAt"] as? String
    )
}

/**
 * A blank parent_comment_id becomes null, so a top-level comment is always marked by null.
 * contentText falls back from content_text to content and then to "". The inner default is
 * computed even when content_text is present.
 */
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

/**
 * The three id fields are strict and status defaults to "active", matching the comment mapper.
 */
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

/**
 * This is the strictest mapper: any missing required field, from title to fee, throws. share_cost
 * may be stored as a number, and venue_number is null when it is absent or has no usable entries.
 */
fun Document<Map<String, Any?>>.toMatchDocument(): MatchDocument {
    return MatchDocument(
        match_id = id,
        creator_id = getString("creator_id"),
        title = getString("title"),
        district = getString("district"),
        venue_name = getString("venue_name"),
        venue_number = getIntListOrNull("venue_number"),
        start_time = getString("start_time"),
        end_time = getString("end_time"),
        skill_level_min = getString("skill_level_min"),
        skill_level_max = getString("skill_level_max"),
        participant_count = getInt("participant_count"),
        participant_capacity = getInt("participant_capacity"),
        court_count = getInt("court_count"),
        share_cost = getBoolean("share_cost"),
        fee = getDouble("fee"),
        latitude = getDoubleOrNull("latitude"),
        longitude = getDoubleOrNull("longitude"),
        location_region = getStringOrNull("location_region"),
        description = getStringOrNull("description"),
        created_at = getCreatedAt(),
        type = getStringOrNull("type"),
        add_information = getStringOrNull("add_information"),
        booking_mode = getStringOrNull("booking_mode"),
        venue_status = getStringOrNull("venue_status"),
        booking_deadline_at = getStringOrNull("booking_deadline_at"),
        venue_confirmed_at = getStringOrNull("venue_confirmed_at")
    )
}

/**
 * No document id is kept, and all four fields are strict, so a partial membership record throws.
 */
fun Document<Map<String, Any?>>.toMatchMemberDocument(): MatchMemberDocument {
    return MatchMemberDocument(
        match_id = getString("match_id"),
        user_id = getString("user_id"),
        role = getString("role"),
        status = getString("status")
    )
}
