// Stand-in for the Appwrite Android SDK's User model (io.appwrite.models.User): the signed-in account.
package io.appwrite.models

data class User<out T>(
    val id: String,
    val name: String,
    val phone: String,
    val prefs: T,
)
