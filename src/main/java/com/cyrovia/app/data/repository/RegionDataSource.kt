package com.cyrovia.app.data.repository

import com.cyrovia.app.data.model.ProvinceRegion

/** The province → city → district tree that the region pickers offer. */
interface RegionDataSource {
    suspend fun fetchRegions(): Result<List<ProvinceRegion>>
}
