package common

import api.response.ApiResult
import app.feature.match.FeeFieldErrors

/** Checks the per-person fee and the court fee of a shared-cost match. */
object FeeValidation {
    const val MAX_FEE = 9_999.0

    /**
     * Only a shared-cost match is checked: the fee must be given, positive and at most MAX_FEE;
     * a court fee, when given, must not exceed what all players pay together.
     */
    fun validate(fee: Double?, courtFee: Double?, capacity: Int, shared: Boolean): FeeFieldErrors {
        if (!shared) return FeeFieldErrors()
        val feeError = when {
            fee == null || fee <= 0.0 -> "请填写人均费用"
            fee > MAX_FEE -> "人均费用不能超过 ${MAX_FEE.toInt()} 元"
            else -> null
        }
        val courtFeeError = if (courtFee != null && fee != null && courtFee > fee * capacity) {
            "场地费不能超过人均费用 × 人数"
        } else {
            null
        }
        return FeeFieldErrors(feeError, courtFeeError)
    }

    /** The server's fee errors (INVALID_FEE, INVALID_COURT_FEE) as field errors; null for others. */
    fun fromApiError(error: ApiResult): FeeFieldErrors? = when (error.errorCode?.uppercase()) {
        "INVALID_FEE", "FEE_TOO_HIGH" -> FeeFieldErrors(fee = error.userMessage())
        "INVALID_COURT_FEE" -> FeeFieldErrors(courtFee = error.userMessage())
        else -> null
    }
}
