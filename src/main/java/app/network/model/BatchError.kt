package app.network.model

import kotlinx.serialization.Serializable

/**
 * Error xảy ra với một item trong batch
 */
@Serializable
data class BatchError(
    val index: Int,           // Vị trí trong batch
    val id: String? = null,   // ID nếu có
    val error: String)         // Mô tả lỗi
