// Stand-in for the Appwrite Android SDK's Session model (io.appwrite.models.Session): one account session.
package io.appwrite.models

data class Session(
    val id: String,
    val userId: String,
    val secret: String,
)
