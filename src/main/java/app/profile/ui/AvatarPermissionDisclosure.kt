/*
 * Pairs a permission name with its purpose text as one value.
 */
package app.profile.ui

data class AvatarPermissionDisclosure(
    val permissionName: String,
    val purposeText: String,
)
