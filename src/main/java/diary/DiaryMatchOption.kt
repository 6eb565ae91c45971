/*
 * One past match offered for a diary, with epoch-millisecond times and a display subtitle.
 */
package diary

data class DiaryMatchOption(
    val matchId: kotlin.String,
    val title: kotlin.String,
    val startMillis: kotlin.Long,
    val endMillis: kotlin.Long,
    val venue: kotlin.String,
    val subtitle: kotlin.String
)
