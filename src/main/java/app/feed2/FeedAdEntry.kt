/*
 * Pairs an ad with a key so it can sit among Keyed entries.
 */
package app.feed2

import app.model.AdDto

data class FeedAdEntry(
    val ad: AdDto,
    override val key: String
) : Keyed {
    override fun toString(): String = "Ad(ad=$ad, key=$key)"
}
