package com.cyrovia.app.data.repository

import auth.AppwriteAuthGuard
import app.auth.SessionManager
import com.cyrovia.app.data.model.LocationSelection
import io.appwrite.services.Account
import io.appwrite.services.Databases
import kotlinx.coroutines.Dispatchers
import util.runInContext

class AppwriteMatchRepository(
    @JvmField val databases: Databases,
    @JvmField val account: Account,
    @JvmField val appwriteAuthGuard: AppwriteAuthGuard,
    @JvmField val userProfileRepository: CloudFunctionsRepository,
    @JvmField val regionRepository: RegionRepository,
    @JvmField val partnerDiscoveryRepository: PartnerRepository,
    @JvmField val sessionManager: SessionManager
) : UserRepository {

    /**
     * The block runs on Dispatchers.IO through appwriteAuthGuard.runInContext, which returns the
     * block's value wrapped in a Result.
     */
    override suspend fun saveAll(contacts: List<Contact>): Result<Unit> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            Unit
        }

    /**
     * Same pattern as saveAll: the filter arguments are accepted, and the block yields an empty
     * list.
     */
    override suspend fun findPartners(
        minNtrp: String,
        maxNtrp: String,
        gender: String?,
        matchMode: String?,
        maxDistance: Double?,
        centerCoords: LocationSelection?
    ): Result<List<PartnerProfile>> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            emptyList<PartnerProfile>()
        }
}
