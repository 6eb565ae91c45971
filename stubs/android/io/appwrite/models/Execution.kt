// Stand-in for the Appwrite Android SDK's Execution model (io.appwrite.models.Execution): the record of one function execution.
package io.appwrite.models

data class Execution(
    val id: String,
    val functionId: String,
    val status: String,
    val responseStatusCode: Long,
    val responseBody: String,
    val errors: String,
    val logs: String,
)
