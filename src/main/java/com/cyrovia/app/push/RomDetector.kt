/*
 * Picks a PushProvider from the device's manufacturer and brand strings, lowercased with the root
 * locale. Vendors are checked in a fixed order, and the result falls back to NONE when nothing
 * matches.
 */
package com.cyrovia.app.push

import android.os.Build
import java.util.Locale

object RomDetector {

    private val XIAOMI_BRANDS = setOf("xiaomi", "redmi", "poco")
    private val OPPO_BRANDS = setOf("oppo", "realme", "oneplus")
    private val VIVO_BRANDS = setOf("vivo", "iqoo")

    fun detect(): PushProvider {
        // A null field becomes empty, which matches no vendor name or set.
        val manufacturer = Build.MANUFACTURER.orEmpty().lowercase(Locale.ROOT)
        val brand = Build.BRAND.orEmpty().lowercase(Locale.ROOT)

        // Order decides overlaps: a manufacturer of "honor" yields HONOR, while another
        // manufacturer with brand "honor" reaches isHuawei and yields HUAWEI; manufacturer
        // "xiaomi" with brand "redmi" yields XIAOMI.
        return when {
            isHonor(manufacturer) -> PushProvider.HONOR
            isHuawei(manufacturer, brand) -> PushProvider.HUAWEI
            isXiaomi(manufacturer, brand) -> PushProvider.XIAOMI
            isOppo(manufacturer, brand) -> PushProvider.OPPO
            isVivo(manufacturer, brand) -> PushProvider.VIVO
            else -> PushProvider.NONE
        }
    }

    private fun isHonor(manufacturer: String): Boolean = manufacturer == "honor"

    private fun isHuawei(manufacturer: String, brand: String): Boolean =
        manufacturer == "huawei" || brand == "huawei" || brand == "honor"

    private fun isXiaomi(manufacturer: String, brand: String): Boolean =
        manufacturer in XIAOMI_BRANDS || brand in XIAOMI_BRANDS

    private fun isOppo(manufacturer: String, brand: String): Boolean =
        manufacturer in OPPO_BRANDS || brand in OPPO_BRANDS

    private fun isVivo(manufacturer: String, brand: String): Boolean =
        manufacturer in VIVO_BRANDS || brand in VIVO_BRANDS
}
