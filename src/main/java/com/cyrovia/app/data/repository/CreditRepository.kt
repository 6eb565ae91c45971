package com.cyrovia.app.data.repository

/** The user's credit score, its record history and the recovery limits, as the credit screen loads them. */
interface CreditRepository {
    /** One page of credit records ([limit] from [offset]) and whether more follow. */
    suspend fun callFunctionWithArgs(limit: Int, offset: Int): Result<Pair<List<CreditRecord>, Boolean>>

    /** The user's current credit score and level. */
    suspend fun callFunctionDefault(): Result<UserCredit>

    /** How much score the user can still recover this week and month. */
    suspend fun callFunctionOnce(): Result<RecoveryLimitsData>
}
