package app.profile.ui

import androidx.compose.runtime.Composable
import app.ui.components.NumberTextField
import app.ui.components.TmOptionRow
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.data.model.LocationSelection

/** The personal settings page's form: what the user edits before saving. Unset choices are null. */
data class ProfileForm(
    val nickname: String = "",
    val gender: String? = null,
    val hand: String? = null,
    val level: Double? = null,
    val location: LocationSelection? = null,
) {
    companion object {
        /** The form filled from the stored profile; blank choices and a zero rating count as unset. */
        fun fromUser(user: UserDocument) = ProfileForm(
            nickname = user.nickname,
            gender = user.gender.takeIf { it.isNotBlank() },
            hand = user.clapping_hand?.takeIf { it.isNotBlank() },
            level = ProfileOptions.normalizeRating(user.ntrp),
            location = user.location?.takeIf { !it.isEmpty() },
        )
    }
}

@Composable
fun NicknameInput(value: String, onValueChange: (String) -> Unit) =
    NumberTextField(value, onValueChange, placeholder = "给自己起个昵称")

/** Gender, playing hand, level and city, each opening its picker. */
@Composable
fun BasicInfoRows(form: ProfileForm, actions: PersonalSettingsActions) {
    TmOptionRow("性别", actions.onGenderClick, value = ProfileOptions.genderLabel(form.gender) ?: "未设置")
    TmOptionRow("正手持拍手", actions.onHandClick, value = ProfileOptions.handLabel(form.hand) ?: "未设置")
    TmOptionRow("水平 (NTRP)", actions.onLevelClick, value = form.level?.toString() ?: "未设置")
    TmOptionRow("所在城市", actions.onCityClick, value = form.location?.displayCityOnly()?.takeIf { it.isNotBlank() } ?: "未设置")
}

/** The account's phone (masked) and joining date, read-only. */
@Composable
fun AccountInfoRows(phone: String?, joinDate: String?) {
    phone?.let { TmOptionRow("手机号", {}, value = it, showChevron = false) }
    joinDate?.let { TmOptionRow("注册时间", {}, value = it, showChevron = false) }
}
