package com.cyrovia.app.data.repository

import kotlinx.coroutines.flow.StateFlow

/** The partner-discovery settings that view models read; PartnerRepository answers it. */
interface PartnerDiscoveryRepository {
    val state: StateFlow<PartnerDiscoveryState>
}
