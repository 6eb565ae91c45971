/*
 * Turns ApiResult bodies from match functions into model objects and builds the JSON payloads sent
 * to those functions. Parsers walk nullable bodies with safe calls and fill absent values with
 * fixed defaults or with the caller's own input. Payload builders serialize a request DTO with the
 * shared gson instance, wrap the output in a JSONObject, then add optional keys only when they
 * carry a value. The check-in parser and isCheckinSuccess share one rule that
 * matchCheckinCoroutine also relies on.
 */
package app.coroutine

import api.response.ApiResult
import com.google.gson.Gson
import com.cyrovia.app.data.appwrite.CreateMatchInput
import com.cyrovia.app.data.appwrite.UpdateMatchVenueInput
import com.cyrovia.app.data.remote.model.MatchCreateRequest
import com.cyrovia.app.data.remote.model.MatchUpdateVenueRequest
import com.cyrovia.app.model.AttendanceResult
import com.cyrovia.app.model.CheckinOutcome
import com.cyrovia.app.model.HostCapabilities
import com.cyrovia.app.model.MatchCreateOutcome
import com.cyrovia.app.model.MatchJoinResult
import com.cyrovia.app.model.MatchVenueUpdateResult
import com.cyrovia.app.model.NewBadge
import com.cyrovia.app.model.ReconfirmAnswer
import org.json.JSONArray
import org.json.JSONObject

object MatchJson {
  val gson = Gson()

  /**
   * matchId prefers match_id over $id, and underReview is true on either the exact review message
   * or a pending_review status; the review notice and reason come from the top-level body, not
   * from the match object.
   */
  fun parseMatchCreate(result: ApiResult): MatchCreateOutcome {
    val match = result.body?.optJSONObject("match")
    return MatchCreateOutcome(
      matchId = match?.optStringOrNull("match_id") ?: match?.optStringOrNull("\$id"),
      underReview = result.message == "content submitted for review" ||
        match?.optStringOrNull("status") == "pending_review",
      reviewNotice = result.body?.optStringOrNull("review_notice"),
      reviewReason = result.body?.optStringOrNull("review_reason")
    )
  }

  /**
   * Fields come from result.data, not body, and each flag is true only when optBoolean returns
   * true, so a missing data object gives false for every flag and null hints.
   */
  fun parseHostCapabilities(result: ApiResult): HostCapabilities =
    HostCapabilities(
      identityVerified = result.data?.optBoolean("identity_verified") == true,
      canHostFemaleOnly = result.data?.optBoolean("can_host_female_only") == true,
      canHostVerifiedOnly = result.data?.optBoolean("can_host_verified_only") == true,
      femaleOnlyHint = result.data?.optStringOrNull("female_only_hint"),
      verifiedOnlyHint = result.data?.optStringOrNull("verified_only_hint")
    )

  /**
   * alreadyJoined depends on the exact message text, and memberStatus falls back to "joined" when
   * the member object or its status is absent.
   */
  fun parseMatchJoin(result: ApiResult): MatchJoinResult {
    val match = result.body?.optJSONObject("match")
    return MatchJoinResult(
      alreadyJoined = result.message == "already joined",
      participantCount = match?.optIntOrNull("participant_count"),
      participantCapacity = match?.optIntOrNull("participant_capacity"),
      memberStatus = result.body?.optJSONObject("member")?.optStringOrNull("status") ?: "joined"
    )
  }

  /**
   * The id and venue name fall back to the submitted input, so a reply without a match object
   * still gives input.match_id and input.venue_name; venueStatus defaults to "booked".
   */
  fun parseVenueUpdate(
    result: ApiResult,
    input: UpdateMatchVenueInput
  ): MatchVenueUpdateResult {
    val match = result.body?.optJSONObject("match")
    return MatchVenueUpdateResult(
      matchId = match?.optStringOrNull("match_id")
        ?: match?.optStringOrNull("\$id")
        ?: input.match_id,
      venueName = match?.optStringOrNull("venue_name") ?: input.venue_name,
      venueStatus = match?.optStringOrNull("venue_status") ?: "booked",
      venueConfirmedAt = match?.optStringOrNull("venue_confirmed_at")
    )
  }

  fun parseCheckin(result: ApiResult): CheckinOutcome {
    val body = result.body
    // When this is true, alreadyCheckedIn is true and no badges are read, even if the body lists
    // some.
    val checkinSuccess = isCheckinSuccess(result)
    return CheckinOutcome(
      late = body?.optStringOrNull("checkin_status") == "late",
      message = result.message,
      alreadyCheckedIn = checkinSuccess,
      newBadges = if (checkinSuccess) {
        emptyList()
      } else {
        buildList {
          // Without a new_badges array the list stays empty.
          val raw = body?.optJSONArray("new_badges") ?: return@buildList
          for (i in 0 until raw.length()) {
            // Entries that are not objects or that lack badge_id are skipped, a missing name gets
            // a fixed default, and a missing icon_key reuses the badge id; distinctBy keeps the
            // first entry per id, so two entries with badge_id "a" become one.
            val item = raw.optJSONObject(i) ?: continue
            val badgeId = item.optStringOrNull("badge_id") ?: continue
            add(
              NewBadge(
                badgeId = badgeId,
                name = item.optStringOrNull("name") ?: "新徽章",
                description = item.optStringOrNull("description"),
                iconKey = item.optStringOrNull("icon_key") ?: badgeId
              )
            )
          }
        }.distinctBy { it.badgeId }
      }
    )
  }

  /**
   * True only when success is false, numericCode is 200 and checkin_status is "success";
   * matchCheckinCoroutine accepts such a result instead of throwing.
   */
  fun isCheckinSuccess(result: ApiResult): Boolean =
    !result.success &&
      result.numericCode == 200 && result.body?.optStringOrNull("checkin_status") == "success"

  fun parseAttendance(result: ApiResult, requested: ReconfirmAnswer): AttendanceResult {
    val member = result.body?.optJSONObject("member")
    val match = result.body?.optJSONObject("match")
    val answer = result.body?.optStringOrNull("answer")
    return AttendanceResult(
      answer = when (answer) {
        ReconfirmAnswer.Declined.wireValue -> ReconfirmAnswer.Declined
        ReconfirmAnswer.Confirmed.wireValue -> ReconfirmAnswer.Confirmed
        else -> requested
      },
      memberStatus = member?.optStringOrNull("status"),
      reconfirmStatus = member?.optStringOrNull("reconfirm_status"),
      participantCount = match?.optIntOrNull("participant_count"),
      participantCapacity = match?.optIntOrNull("participant_capacity"),
      creditDeduction = result.body?.optIntOrNull("credit_deduction"),
      alreadyDeclined = result.message == "already declined"
    )
  }

  fun toAnswerJson(matchId: String, answer: ReconfirmAnswer): JSONObject =
    JSONObject()
      .put("match_id", matchId)
      .put("answer", answer.wireValue)

  fun toInviteJson(
    viewerId: String,
    matchId: String,
    inviteMessageId: String?
  ): JSONObject =
    JSONObject()
      .put("viewer_id", viewerId)
      .put("match_id", matchId)
      .apply {
        // The id is trimmed, and a null or blank id leaves invite_message_id out of the payload
        // entirely.
        val messageId = inviteMessageId?.trim()?.takeIf { it.isNotEmpty() } ?: return@apply
        put("invite_message_id", messageId)
      }

  fun toCreateMatchJson(input: CreateMatchInput): JSONObject {
    // The mode check ignores case, so "Intent" also counts.
    val isIntent = input.booking_mode.equals("intent", ignoreCase = true)
    // Intent mode sends no venue: an empty name and number list, zero courts, fee and coordinates
    // of 0.0, and shareCost false. A skill level that does not parse, e.g. "abc", becomes 3.0 for
    // the minimum and 4.0 for the maximum.
    val dto = MatchCreateRequest(
      venueName = if (isIntent) "" else input.venue_name,
      venueNumber = if (isIntent) emptyList() else input.venue_number,
      courtCount = if (isIntent) 0 else input.court_count,
      shareCost = !isIntent && input.share_cost,
      fee = if (isIntent) 0.0 else input.fee,
      latitude = if (isIntent) 0.0 else input.latitude,
      longitude = if (isIntent) 0.0 else input.longitude,
      creatorId = input.creator_id,
      title = input.title,
      district = input.district,
      cityCode = input.city_code,
      startTime = input.start_time,
      endTime = input.end_time,
      skillLevelMin = input.skill_level_min.toDoubleOrNull() ?: 3.0,
      skillLevelMax = input.skill_level_max.toDoubleOrNull() ?: 4.0,
      participantCapacity = input.participant_capacity,
      type = input.type,
      addInformation = input.add_information,
      locationRegion = input.location_region,
      circleId = input.circle_id,
      bookingMode = input.booking_mode
    )
    // The v2 keys are added after serialization; each one is written only when it is non-null, and
    // string keys only when they are not blank. skill_goal is trimmed first, while theme is not.
    return JSONObject(gson.toJson(dto)).apply {
      val v2 = input.v2
      v2.tags?.let { put("tags", JSONArray(it)) }
      v2.theme?.takeIf { it.isNotBlank() }?.let { put("theme", it) }
      v2.skill_goal?.trim()?.takeIf { it.isNotEmpty() }?.let { put("skill_goal", it) }
      v2.female_only?.let { put("female_only", it) }
      v2.verified_only?.let { put("verified_only", it) }
      v2.min_credit_level?.takeIf { it.isNotBlank() }?.let { put("min_credit_level", it) }
      // JSONObject.NULL keeps the key present when no amount is set
      v2.courtFee?.let { fee ->
        put("court_fee_total", fee.amount ?: JSONObject.NULL)
      }
      v2.repeat_of?.takeIf { it.isNotBlank() }?.let { put("repeat_of", it) }
    }
  }

  /**
   * As in toCreateMatchJson, court_fee_total is left out when courtFee is null and is sent as JSON
   * null when courtFee has no amount.
   */
  fun toVenueUpdateJson(input: UpdateMatchVenueInput): JSONObject =
    JSONObject(gson.toJson(MatchUpdateVenueRequest(
      match_id = input.match_id,
      venue_name = input.venue_name,
      venue_number = input.venue_number,
      court_count = input.court_count,
      share_cost = input.share_cost,
      fee = input.fee,
      latitude = input.latitude,
      longitude = input.longitude,
      location_region = input.location_region
    ))).apply {
      input.courtFee?.let { fee -> put("court_fee_total", fee.amount ?: JSONObject.NULL) }
    }
}
