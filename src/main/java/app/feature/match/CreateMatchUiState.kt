package app.feature.match

import com.cyrovia.app.model.HostCapabilities

/**
 * Structural equality covers every field, including nowMillis. Two states that differ only in the
 * clock compare unequal.
 */
data class CreateMatchUiState(
    val step: BookingStep,
    val form: CreateMatchForm,
    val flags: CreateMatchFlags,
    val capabilities: HostCapabilities?,
    val submitting: Boolean,
    val feeErrors: FeeFieldErrors,
    val repeatOf: String?,
    val prefillLoading: Boolean,
    val locating: Boolean,
    val regions: List<Any?>,
    val showMap: Boolean,
    val showArea: Boolean,
    val showTimeSheet: Boolean,
    val showExitConfirm: Boolean,
    val review: ReviewNotice?,
    val verifyPrompt: String?,
    val isCoach: Boolean,
    val coachCertifyPrompt: String?,
    val dirty: Boolean,
    val nowMillis: Long,
)
