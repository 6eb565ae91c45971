package com.cyrovia.app.data.repository

/**
 * Who may send the user a direct message; value is what privacy-settings stores as dm_policy,
 * label what the policy sheet shows.
 */
enum class DmPolicy(val value: String, val label: String) {
    EVERYONE("everyone", "\u6240\u6709\u7403\u53cb"),
    PLAYED("played", "\u4e00\u8d77\u6253\u8fc7\u7403\u7684\u4eba"),
    VERIFIED("verified", "\u5b9e\u540d\u7528\u6237"),
    FEMALE("female", "\u5973\u751f"),
}
