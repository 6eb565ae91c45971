package app.model

import kotlinx.serialization.Serializable

@Serializable
data class AdResponse(
    val success: Boolean,
    val data: List<RepositoryCallback>? = null,
    val error: String? = null
)
