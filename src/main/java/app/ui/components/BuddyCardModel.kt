/*
 * Immutable display data for one buddy card; BuddyCards.BuddyCard reads profileHidden from it, and
 * the card content shows nickname, city, district and note.
 */
package app.ui.components

data class BuddyCardModel(
    val userId: String,
    val nickname: String,
    val avatarUrl: String?,
    val photos: List<String>,
    val identityVerified: Boolean,
    val levelLabel: String?,
    val playType: String,
    val city: String?,
    val district: String?,
    val playDates: String,
    val usualTime: String?,
    val frequentCourt: String?,
    val topTags: List<BuddyTagCount>,
    val note: String?,
    val profileHidden: Boolean,
)
