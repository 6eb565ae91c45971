package app.profile.ui

import com.cyrovia.app.data.model.LocationSelection

/** 「个人信息」页的表单字段。 */
internal data class PersonalSettingsForm(
    val nickname: String,
    val gender: String,
    val hand: String,
    val ntrp: Double?,
    val location: LocationSelection?,
)
