// Stand-in for the Appwrite Android SDK's Document model (io.appwrite.models.Document): one database document;
// data holds all of its attributes, the $-prefixed system ones included.
package io.appwrite.models

data class Document<out T>(
    val id: String,
    val createdAt: String,
    val updatedAt: String,
    val data: T,
    val collectionId: String = "",
    val databaseId: String = "",
    val permissions: List<Any> = emptyList(),
)
