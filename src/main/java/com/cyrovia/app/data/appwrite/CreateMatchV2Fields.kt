/*
 * Bundles optional extra match settings as nullable values.
 */
package com.cyrovia.app.data.appwrite

/**
 * Every field defaults to null, so CreateMatchV2Fields() sets none of them.
 */
data class CreateMatchV2Fields(
    val tags: List<String>? = null,
    val theme: String? = null,
    val skill_goal: String? = null,
    val female_only: Boolean? = null,
    val verified_only: Boolean? = null,
    val min_credit_level: String? = null,
    val courtFee: CourtFeeField? = null,
    val repeat_of: String? = null,
)
