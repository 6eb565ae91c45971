package app.profile.ui

import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.model.LocationSelection

object ProfileStateMapper {

    /**
     * Reads a positional list: gender, hand, nickname, rating, then province, city and district.
     * Indexes 0–2 must be non-null strings or the cast throws. A location exists only when index 4
     * is non-null, and null 5 or 6 become empty strings.
     */
    internal val PARSE_STATE: (List<Any?>) -> PersonalSettingsForm = { list: List<Any?> ->
        PersonalSettingsForm(
            gender = list[0] as String,
            hand = list[1] as String,
            nickname = list[2] as String,
            ntrp = list[3] as Double?,
            location = (list[4] as String?)?.let { province ->
                LocationSelection(
                    province = province,
                    city = (list[5] as String?).orEmpty(),
                    district = (list[6] as String?).orEmpty()
                )
            }
        )
    }

    /**
     * Flips likedByMe and moves the count one step the opposite way, never below zero. For
     * example, 0 with likedByMe set stays 0.
     */
    val TOGGLE_LIKE: (FeedUiItem) -> FeedUiItem = { item: FeedUiItem ->
        val likedByMe = !item.likedByMe
        val delta = if (item.likedByMe) -1 else 1
        item.copy(
            likedByMe = likedByMe,
            likeCount = (item.likeCount + delta).coerceAtLeast(0)
        )
    }

    /**
     * An unknown value gives an empty string, not null.
     */
    val GENDER_LABEL: (String) -> String = { it: String ->
        ProfileOptions.genderLabel(it).orEmpty()
    }

    val HAND_LABEL: (String) -> String = { it: String ->
        ProfileOptions.handLabel(it).orEmpty()
    }

    val SKELETON_KEY: (Int) -> String = { index: Int ->
        "skeleton_$index"
    }

    /**
     * Same flip and zero clamp as TOGGLE_LIKE.
     */
    val TOGGLE_LIKE_POST: (FeedUiItem) -> FeedUiItem = { item: FeedUiItem ->
        val likedByMe = !item.likedByMe
        val delta = if (item.likedByMe) -1 else 1
        item.copy(
            likedByMe = likedByMe,
            likeCount = (item.likeCount + delta).coerceAtLeast(0)
        )
    }
}
