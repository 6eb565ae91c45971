/*
 * Holds the whole create-match screen state as one immutable value: the current step, form
 * contents, flags and capabilities, plus booleans for submitting, loading, locating and each sheet
 * or dialog. Defaults start at BookingStep.TimePlace with nothing shown or pending and nowMillis
 * 0.
 */
package app.feature.match

import com.cyrovia.app.data.model.ProvinceRegion
import com.cyrovia.app.model.HostCapabilities

/**
 * Every property is a val, so updates come from copy.
 */
data class CreateMatchUiState(
    val step: BookingStep = BookingStep.TimePlace,
    val form: CreateMatchForm = CreateMatchForm(),
    val flags: CreateMatchFlags = CreateMatchFlags(),
    val capabilities: HostCapabilities? = null,
    val submitting: Boolean = false,
    val feeErrors: FeeFieldErrors = FeeFieldErrors(),
    val repeatOf: String? = null,
    val prefillLoading: Boolean = false,
    val locating: Boolean = false,
    val regions: List<ProvinceRegion> = emptyList(),
    val showMap: Boolean = false,
    val showArea: Boolean = false,
    val showTimeSheet: Boolean = false,
    val showExitConfirm: Boolean = false,
    val review: ReviewNotice? = null,
    val verifyPrompt: String? = null,
    val isCoach: Boolean = false,
    val coachCertifyPrompt: String? = null,
    val dirty: Boolean = false,
    val nowMillis: Long = 0L,
)
