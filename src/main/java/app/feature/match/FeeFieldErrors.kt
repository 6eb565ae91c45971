/*
 * Optional error text for the fee and court fee fields, each null by default.
 */
package app.feature.match

data class FeeFieldErrors(
    val fee: String? = null,
    val courtFee: String? = null,
)
