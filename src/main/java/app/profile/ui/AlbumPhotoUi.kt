package app.profile.ui

data class AlbumPhotoUi(
    val url: String?,
    val mediaId: String? = null,
    val localUri: String? = null,
    val pending: Boolean = false,
    val uploading: Boolean = false
) {
    /**
     * Hidden while pending or while url is null, even when localUri is set.
     */
    val isReadyToShow: Boolean get() = !pending && url != null

    /** The photo's key in the saved album: its media id, else its URL. */
    val id: String? get() = mediaId ?: url

    val isPending: Boolean get() = pending

    /** A photo the user added (uploaded or saved), as opposed to an empty slot. */
    val hasUserPhoto: Boolean get() = url != null || mediaId != null
}
