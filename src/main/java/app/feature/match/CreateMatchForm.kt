/*
 * Holds the match-creation form as an immutable value with defaults, and derives booking and fee
 * facts from its fields on each read.
 */
package app.feature.match

import app.home.ui.SkillLevel
import com.cyrovia.app.data.model.LocationSelection

/**
 * The defaults start a Booked singles match for two players, with one blank court number and no
 * fee text.
 */
data class CreateMatchForm(
    val bookingMode: BookingMode = BookingMode.Booked,
    val startMillis: Long = 0L,
    val durationMinutes: Int = 120,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val address: String = "",
    val venueName: String = "",
    val venueNameEdited: Boolean = false,
    val area: LocationSelection = LocationSelection(),
    val kind: FormKind = FormKind.Singles,
    val capacity: Int = 2,
    val courtNumbers: List<String> = listOf(""),
    val levels: Set<SkillLevel> = emptySet(),
    val femaleOnly: Boolean = false,
    val verifiedOnly: Boolean = false,
    val credit: CreditOption = CreditOption.None,
    val title: String = "",
    val titleEdited: Boolean = false,
    val theme: String? = null,
    val skillGoal: String = "",
    val tags: Set<String> = emptySet(),
    val costType: CostType = CostType.Share,
    val feeText: String = "",
    val courtFeeText: String = "",
    val description: String = "",
) {
    val isBooked: Boolean get() = bookingMode == BookingMode.Booked
    /**
     * Trims feeText and gives null for blank, non-numeric or negative text; for example " 12.5 "
     * gives 12.5, while "-3" and "abc" give null.
     */
    val parseFee: Double? get() = feeText.trim().takeIf { it.isNotEmpty() }?.let { it.toDoubleOrNull() }
        ?.takeIf { it >= 0 }
    /**
     * Applies the same parsing rules as parseFee, but to courtFeeText.
     */
    val parseCourtFee: Double? get() = courtFeeText.trim().takeIf { it.isNotEmpty() }?.let { it.toDoubleOrNull() }
        ?.takeIf { it >= 0 }
    /**
     * True only when the booking mode is Booked and the cost type is Share.
     */
    val isShareCostBooked: Boolean get() = isBooked && costType == CostType.Share
}
