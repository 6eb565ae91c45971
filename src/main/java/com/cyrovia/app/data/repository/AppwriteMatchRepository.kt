/*
 * Reads and writes user documents in the Appwrite "users" collection, with every method run on
 * Dispatchers.IO inside the auth guard's runInContext, which hands back a Result. Reads go
 * straight to Databases by document id, and ensureProfile takes that id from the signed-in
 * account. Writes go through UserProfileUpdate, which is given this repository and the user id and
 * yields the updated document; updateUser first sends the nickname through RemoteCallLambda.
 */
package com.cyrovia.app.data.repository

import auth.AppwriteAuthGuard
import app.auth.SessionManager
import app.coroutine.RemoteCallLambda
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.data.appwrite.toUserDocument
import com.cyrovia.app.data.model.LocationSelection
import io.appwrite.Query
import io.appwrite.services.Account
import io.appwrite.services.Databases
import kotlinx.coroutines.Dispatchers
import app.util.runInContext

class AppwriteMatchRepository(
    @JvmField val databases: Databases,
    @JvmField val account: Account,
    @JvmField val appwriteAuthGuard: AppwriteAuthGuard,
    @JvmField val userProfileRepository: CloudFunctionsRepository,
    @JvmField val regionRepository: RegionRepository,
    @JvmField val partnerDiscoveryRepository: PartnerRepository,
    @JvmField val sessionManager: SessionManager
) : UserRepository {

    suspend fun saveAll(contacts: List<Contact>): Result<Unit> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            Unit
        }

    suspend fun findPartners(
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

    override suspend fun getUsersByIds(userIds: List<String>): Result<Map<String, UserDocument>> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            // No ids, no query.
            if (userIds.isEmpty()) return@runInContext emptyMap()
            // Duplicates are dropped so the limit equals the number of distinct ids: for
            // ["a","a","b"] the query asks for $id in [a,b] with limit 2.
            val ids = userIds.distinct()
            // The map is keyed by each document's user_id field, not by the requested id, and ids
            // with no document are simply absent from it.
            databases.listDocuments(
                databaseId = "69213bf90008f76dea4c",
                collectionId = "users",
                queries = listOf(Query.equal("\$id", ids), Query.limit(ids.size))
            ).documents.map { it.toUserDocument() }.associateBy { it.user_id }
        }

    override suspend fun getUser(userId: String): Result<UserDocument> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            databases.getDocument("69213bf90008f76dea4c", "users", userId).toUserDocument()
        }

    override suspend fun ensureProfile(): Result<UserDocument> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            // account.get() reads the current session's account, so this needs a signed-in user
            // before the profile lookup can run.
            databases.getDocument("69213bf90008f76dea4c", "users", account.get().id).toUserDocument()
        }

    override suspend fun updateLocation(userId: String, selection: LocationSelection): Result<UserDocument> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            // Same argument order as in updateUser, but with the gender, clapping-hand and score
            // slots null, so only the selection is given.
            UserProfileUpdate(null, null, null, null, selection, this@AppwriteMatchRepository, userId).update()
        }

    /**
     * The nickname goes through the tm-profile-update function, the other fields through
     * UserProfileUpdate; the re-read document is returned.
     */
    override suspend fun updateUser(
        userId: String,
        nickname: String,
        gender: String,
        clappingHand: String,
        webTestScore: Double?,
        location: LocationSelection?,
        requireComplete: Boolean,
    ): Result<UserDocument> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            // This runs before the field update, so if it throws, the remaining fields are never
            // written.
            RemoteCallLambda(userProfileRepository, nickname, null, 3).invoke()
            UserProfileUpdate(null, gender, clappingHand, webTestScore, location, this@AppwriteMatchRepository, userId).update()
        }
}
