/*
 * Applies the current user's profile edits and returns the user document as stored afterwards. A
 * non-blank avatar path is handled through the profile repository first. Only the non-null fields
 * are then written to the users document. If a location was chosen, it is resolved to a six-digit
 * postal code and saved to partner discovery, but only after confirming the session still belongs
 * to the same user. Any failed step throws, which stops the remaining steps.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.toUserDocument
import com.cyrovia.app.data.model.LocationSelection
import java.util.LinkedHashMap
import java.util.regex.Pattern

class UserProfileUpdate(
    private val avatarLocalPath: String?,
    private val gender: String?,
    private val clappingHand: String?,
    private val ntrp: Double?,
    private val location: LocationSelection?,
    private val repository: AppwriteMatchRepository,
    private val currentUserId: String
) {
    suspend fun update() = run {
        avatarLocalPath?.takeIf { it.isNotBlank() }?.let { local ->
            repository.userProfileRepository.fetchProfileJson(local, null).getOrThrow()
        }

        // Null arguments are never added, so an update sends only the fields the caller supplied.
        val fields = LinkedHashMap<String, Any>()
        gender?.let { fields["gender"] = it }
        clappingHand?.let { fields["clapping_hand"] = it }
        ntrp?.let { fields["ntrp"] = it }
        location?.let { selection ->
            val parts = ArrayList<String>()
            if (selection.province.isNotBlank()) parts.add(selection.province)
            if (selection.city.isNotBlank()) parts.add(selection.city)
            if (selection.district.isNotBlank()) parts.add(selection.district)
            // Example: province "Zhejiang", a blank city and district "Xihu" give "Zhejiang Xihu".
            val joined = parts.joinToString(" ")
            if (joined.isNotBlank()) fields["location"] = joined
        }
        // Skips the write when nothing was supplied or every location part was blank.
        if (fields.isNotEmpty()) {
            repository.databases.updateDocument(
                databaseId = "69213bf90008f76dea4c",
                collectionId = "users",
                documentId = currentUserId,
                data = fields
            )
        }

        val selectionSnapshot = location?.takeIf { !it.isEmpty() }
        if (selectionSnapshot != null) {
            // A failed region fetch becomes an empty list, so no match is found and the throw
            // below fires.
            val regions = repository.regionRepository.fetchRegions().getOrDefault(emptyList())
            // The matched value is accepted only if it is exactly six digits.
            val postalCode = AppLogger.findMatchingRegion(selectionSnapshot, regions)?.takeIf {
                Pattern.compile("[0-9]{6}").matcher(it).matches()
            } ?: throw IllegalStateException("城市没有保存成功，请重新选择")
            // Stops if another user signed in while this update was running.
            if (repository.sessionManager.getUserId() != currentUserId) {
                throw IllegalStateException("登录状态已变更，请重新操作")
            }
            repository.partnerDiscoveryRepository.save(
                ProfileUpdate(
                    postalCode = postalCode,
                    city = selectionSnapshot.city?.takeIf { it.isNotBlank() } ?: selectionSnapshot.province,
                    district = selectionSnapshot.district
                )
            ).getOrThrow()
        }

        // Reads the document again so the caller gets the stored state, not the local fields.
        repository.databases.getDocument(
            databaseId = "69213bf90008f76dea4c",
            collectionId = "users",
            documentId = currentUserId
        ).toUserDocument()
    }

}
