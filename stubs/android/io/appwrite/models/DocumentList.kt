// Stand-in for the Appwrite Android SDK's DocumentList model (io.appwrite.models.DocumentList): a page of documents and the total that matched.
package io.appwrite.models

data class DocumentList<out T>(
    val total: Long,
    val documents: List<Document<T>>,
)
