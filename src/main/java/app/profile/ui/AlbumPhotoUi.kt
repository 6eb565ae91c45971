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
}
