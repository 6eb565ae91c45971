package com.cyrovia.app.data.repository

import app.partner.DayFilter
import app.partner.PartnerEvent
import com.cyrovia.app.data.remote.model.PlayIntentPeopleResponse
import kotlinx.coroutines.flow.StateFlow

/** The partner-discovery settings that view models read; PartnerRepository answers it. */
interface PartnerDiscoveryRepository {
    val state: StateFlow<PartnerDiscoveryState>

    /** One page of the players who want to play in [region] on [day], of match [type] ("any", "singles", "doubles"). */
    suspend fun fetchPeople(region: PartnerEvent, day: DayFilter, type: String, cursor: String?): Result<PlayIntentPeopleResponse>
}
