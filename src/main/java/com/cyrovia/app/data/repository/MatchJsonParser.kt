package com.cyrovia.app.data.repository

import org.json.JSONArray
import org.json.JSONObject

/**
 * Pure JSON-parsing helpers for the match-feedback flow.
 *
 * Each function maps a raw JSON payload into the domain model used by the
 * feedback and profile screens, with defaults applied when fields are omitted.
 */
internal object MatchJsonParser {

    /**
     * Default tag vocabulary shown when the server omits or returns an empty
     * `tag_options` list.
     */
    val defaultTagOptions: List<FeedbackTagOption> = listOf(
        FeedbackTagOption("punctual",      "准时"),
        FeedbackTagOption("steady_feed",   "喂球稳"),
        FeedbackTagOption("encouraging",   "会鼓励人"),
        FeedbackTagOption("good_vibes",    "气氛担当"),
        FeedbackTagOption("photographer",  "会拍照"),
    )

    /** Parse the feedback form response into [FeedbackForm]. */
    fun parseMatchInfo(json: JSONObject?, fallbackMatchId: String): FeedbackForm {
        val windowObj = json?.optJSONObject("window")
        // Status must match exactly. A missing window, a missing status or any other value becomes
        // Unknown.
        val windowStatus = when (windowObj?.firstNonBlankString("status")) {
            "open"     -> WindowStatus.Open
            "closed"   -> WindowStatus.Closed
            "not_open" -> WindowStatus.NotOpen
            else       -> WindowStatus.Unknown
        }
        // A missing or blank match_id falls back to the id the caller asked for.
        val matchId = json?.firstNonBlankString("match_id") ?: fallbackMatchId

        // tag_options: each entry is {tag, label}. Entries without a tag are
        // skipped and a missing label falls back to the tag, then the list is
        // de-duped by tag (first occurrence wins). An absent or empty list
        // falls back to the built-in defaults.
        val tagOptions = json?.optJSONArray("tag_options")
            ?.let { arr ->
                (0 until arr.length()).mapNotNull { i ->
                    val o = arr.optJSONObject(i) ?: return@mapNotNull null
                    val tag = o.firstNonBlankString("tag") ?: return@mapNotNull null
                    val label = o.firstNonBlankString("label") ?: tag
                    FeedbackTagOption(tag = tag, label = label)
                }.distinctBy { it.tag }
            }
            ?.takeIf { it.isNotEmpty() }
            ?: defaultTagOptions
        // Partner tags are later filtered against this set, so no preselected tag falls outside
        // the options the form shows.
        val allowedTags = tagOptions.map { it.tag }.toSet()

        return FeedbackForm(
            matchId         = matchId,
            windowStatus    = windowStatus,
            tagOptions      = tagOptions,
            canSubmit       = json?.optBoolean("can_submit", false) == true,
            reason          = json?.firstNonBlankString("reason"),
            reasonText      = json?.firstNonBlankString("reason_text"),
            partners        = json?.optJSONArray("partners")
                ?.let { arr ->
                    (0 until arr.length()).mapNotNull { i ->
                        val o = arr.optJSONObject(i) ?: return@mapNotNull null
                        // A partner without user_id is dropped, and the nickname defaults to "球友".
                        // Duplicate user ids keep the first entry.
                        FeedbackPartner(
                            userId            = o.firstNonBlankString("user_id") ?: return@mapNotNull null,
                            nickname          = o.firstNonBlankString("nickname") ?: "球友",
                            avatar            = o.firstNonBlankString("avatar"),
                            tags              = o.optJSONArray("tags")?.parseStringList().orEmpty()
                                .filter { it in allowedTags }.toSet(),
                            playAgain         = o.optBoolean("play_again", false),
                            mutualPlayAgain   = o.optBoolean("mutual_play_again", false),
                            mentionable       = o.optBoolean("mentionable", false),
                        )
                    }
                }.orEmpty().distinctBy { it.userId },
        )
    }

    /**
     * Parse the received-tags response. A response with
     * `profile_hidden: true` hides the whole block. Counts are backfilled to
     * the full default vocabulary (zero for vocabulary tags with no received
     * marks).
     */
    fun parseTagCounts(json: JSONObject?): ReceivedTags {
        // A hidden profile returns zero and an empty list and ignores every other field.
        if (json?.optBoolean("profile_hidden", false) == true) {
            return ReceivedTags(0, emptyList<ReceivedTagCount>(), true)
        }
        val counts = json?.optJSONArray("tags")
            ?.let { arr ->
                (0 until arr.length()).mapNotNull { i ->
                    val o = arr.optJSONObject(i) ?: return@mapNotNull null
                    val tag = o.firstNonBlankString("tag") ?: return@mapNotNull null
                    // Negative counts clamp to 0. Because of toMap, a repeated tag keeps its last
                    // entry.
                    tag to (o.firstNonBlankString("label") to o.optInt("count", 0).coerceAtLeast(0))
                }.toMap()
            }.orEmpty()
        // Backfill the default vocabulary (in its order) so zero-count tags
        // still show; tags outside the default vocabulary are dropped.
        val byTag = defaultTagOptions.map {
            // If a vocabulary tag is absent, its count is 0 and it uses the default label. For
            // example, {"punctual":3} gives punctual=3 and the other four tags 0.
            val (lbl, c) = counts[it.tag] ?: (null to 0)
            ReceivedTagCount(it.tag, lbl ?: it.label, c)
        }
        // A server total is used whenever the key exists, even if it differs from the sum. For
        // example, tags punctual:2 and other:3 with total 5 report 5, while the shown counts sum
        // to 2.
        val total = if (json?.has("total") == true) json.optInt("total", 0)
            else byTag.sumOf { it.count }
        return ReceivedTags(total.coerceAtLeast(0), byTag, false)
    }

    /**
     * Parse the `results` array of a review response into records of
     * `to_user` / `play_again` / `mutual_play_again` / `tags`.
     */
    fun parseReviewTargets(json: JSONObject?): List<AttendanceRecord> {
        // A missing results array yields an empty list. Entries without to_user are skipped, and
        // tags are not checked against the vocabulary.
        val arr = json?.optJSONArray("results") ?: return emptyList()
        return (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            AttendanceRecord(
                o.optBoolean("play_again", false),
                o.firstNonBlankString("to_user") ?: return@mapNotNull null,
                o.optBoolean("mutual_play_again", false),
                o.optJSONArray("tags")?.parseStringList() ?: emptyList<String>(),
            )
        }
    }

    /**
     * Build the `submit` payload: one `{to_user, tags, play_again}` entry
     * per item.
     */
    fun buildSubmitPayload(matchId: String, items: List<ClassAttendanceTally>): JSONObject {
        val feedbacks = JSONArray()
        // Items go out in input order without de-duplication. Empty input still sends an empty
        // feedbacks array.
        items.forEach { a ->
            val f = JSONObject().put("to_user", a.toUser)
            f.put("tags", JSONArray(a.item))
            f.put("play_again", a.playAgain)
            feedbacks.put(f)
        }
        return JSONObject()
            .put("action", "submit")
            .put("match_id", matchId)
            .put("feedbacks", feedbacks)
    }

    /**
     * Read a JSON array as a list of trimmed strings, skipping entries that
     * are empty after trimming.
     */
    private fun JSONArray.parseStringList(): List<String> =
        (0 until length()).mapNotNull { i ->
            optString(i, "").trim().takeIf { it.isNotEmpty() }
        }
}
