/*
 * Single nullable fee amount, held as a Double so fractional values fit.
 */
package com.cyrovia.app.data.appwrite

data class CourtFeeField(
    val amount: Double?,
)
