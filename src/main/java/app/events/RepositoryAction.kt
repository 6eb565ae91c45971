package app.events

/** A one-off outcome that a repository call reports to its screen. */
interface RepositoryAction

/** The image upload finished. */
object ImageUploadAction : RepositoryAction
