/*
 * Serializable model holding a single string id under a fixed serial name.
 */
package app.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.tm.shared.data.network.IdResponse")
data class IdResponse(val id: String)
