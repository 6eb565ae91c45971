package common

import api.response.ApiResult
import app.feature.match.FeeFieldErrors

/** Checks the per-person fee and the court fee of a shared-cost match. */
object FeeValidation {
    /**
     * Only a shared-cost match is checked: the fee must be given and positive; a court fee, when
     * given, must not exceed what all players pay together.
     */
    fun validate(fee: Double?, courtFee: Double?, capacity: Int, shared: Boolean): FeeFieldErrors {
        if (!shared) return FeeFieldErrors()
        val feeError = if (fee == null || fee <= 0.0) "请填写人均费用" else null
        val courtFeeError = if (courtFee != null && fee != null && courtFee > fee * capacity) {
            "场地费不能超过人均费用 × 人数"
        } else {
            null
        }
        return FeeFieldErrors(feeError, courtFeeError)
    }

    /** The server's fee errors (INVALID_FEE, INVALID_COURT_FEE) as field errors; null for others. */
    fun fromApiError(error: ApiResult): FeeFieldErrors? = when (error.errorCode?.uppercase()) {
        "INVALID_FEE" -> FeeFieldErrors(fee = error.userMessage())
        "INVALID_COURT_FEE" -> FeeFieldErrors(courtFee = error.userMessage())
        else -> null
    }
}
