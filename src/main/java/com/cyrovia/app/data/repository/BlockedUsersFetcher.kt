/*
 * Turns the block-list response from BlockRepository into either a list of blocked user ids or a
 * list of profiles. Both methods make a fresh fetchBlockList call. The ids parsed from that
 * response set the order and membership of the result. The optional "data.users" array only fills
 * in nickname and avatar.
 */
package com.cyrovia.app.data.repository

import app.ui.support.MiscHelpers

class BlockedUsersFetcher(private val repository: BlockRepository) {
    suspend fun fetchBlockedIds(): List<String> {
        val resp = repository.fetchBlockList()
        return repository.parseUserIds(resp)
    }

    suspend fun fetchBlockedProfiles(): List<BlockedUserProfile> {
        val resp = repository.fetchBlockList()
        val ids = repository.parseUserIds(resp)
        val dataObj = resp.optJSONObject("data")
        // Without a users array, every id becomes a profile with no nickname or avatar.
        val usersArr = dataObj?.optJSONArray("users") ?: return ids.map { BlockedUserProfile(it, null, null) }
        val map = ArrayList<BlockedUserProfile>(usersArr.length())
        for (i in 0 until usersArr.length()) {
            val item = usersArr.optJSONObject(i) ?: continue
            // Accepts either "userId" or "user_id". Entries with neither key are skipped.
            val uid = item.optString("userId").ifBlank { item.optString("user_id") }
            if (uid.isBlank()) continue
            map.add(
                BlockedUserProfile(
                    userId = uid,
                    nickname = MiscHelpers.optNonBlankString(item, "nickname"),
                    avatarUrl = MiscHelpers.optNonBlankString(item, "avatarUrl") ?: MiscHelpers.optNonBlankString(item, "avatar")
                )
            )
        }
        // Output follows the parsed id order. For example, with ids [a, b] and users holding only
        // b, the result is a with nulls, then b's profile. A user entry whose id is not in ids is
        // dropped. For a duplicated user id, associateBy keeps the last entry.
        return if (map.isNotEmpty()) {
            val bucket = map.associateBy { it.userId }
            ids.map { id -> bucket[id] ?: BlockedUserProfile(id, null, null) }
        } else {
            ids.map { BlockedUserProfile(it, null, null) }
        }
    }
}
