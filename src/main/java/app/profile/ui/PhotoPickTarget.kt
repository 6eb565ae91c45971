package app.profile.ui

/** Where a photo picked on the profile page goes: the avatar or the album. */
enum class PhotoPickTarget { Avatar, Album }
