package validation

import com.cyrovia.app.data.model.LocationSelection

/** Display width of a nickname: a CJK or other wide character counts 2, anything else 1. */
private fun Char.displayWidth(): Int = if (code >= 0x2E80) 2 else 1

private const val MAX_NICKNAME_WIDTH = 20

/** True when the text fits a nickname: at most 10 Chinese or 20 English characters. */
fun String.isShortText(): Boolean = sumOf { it.displayWidth() } <= MAX_NICKNAME_WIDTH

/** The text cut to a nickname's display width; shorter text is returned as it is. */
fun String.truncateDisplayWidth(): String {
    var width = 0
    val end = indexOfFirst { char ->
        width += char.displayWidth()
        width > MAX_NICKNAME_WIDTH
    }
    return if (end < 0) this else substring(0, if (end > 0 && this[end - 1].isHighSurrogate()) end - 1 else end)
}

/**
 * The first thing a complete profile still lacks, as a Chinese message, or null when everything's
 * filled: avatar, nickname, gender, region, then a self-rating from 1.0 to 7.0.
 */
fun validateProfile(
    location: LocationSelection?,
    webTestScore: Double?,
    avatarPath: String?,
    nickname: String?,
    gender: String?,
): String? = when {
    avatarPath.isNullOrBlank() || avatarPath.contains("/default/default_avatar") -> "请上传头像"
    nickname.isNullOrBlank() -> "请输入昵称"
    gender !in listOf("male", "female") -> "请选择性别"
    location == null || location.province.isBlank() || location.city.isBlank() -> "请选择所在地区"
    webTestScore == null || !webTestScore.isFinite() || webTestScore !in 1.0..7.0 -> "请选择自评水平"
    else -> null
}
