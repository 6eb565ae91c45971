package app.partner

import app.feature.match.FeeFieldErrors

object ComposeUtils {
    /**
     * Free matches never get field errors. A charged one needs a fee above zero, so null, 0.0
     * and negative values all produce the fee message.
     */
    fun validateFee(
        fee: Double?,
        participantFee: Double?,
        participantCount: Int,
        isCharged: Boolean
    ): FeeFieldErrors = when {
        !isCharged -> FeeFieldErrors()
        else -> FeeFieldErrors(fee = if (fee == null || fee <= 0.0) "请填写每人费用" else null)
    }
}
