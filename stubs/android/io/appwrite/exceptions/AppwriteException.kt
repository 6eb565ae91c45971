// Stand-in for the Appwrite Android SDK's AppwriteException (io.appwrite.exceptions.AppwriteException): an error
// answer of the Appwrite server, with its HTTP code, error type and raw response.
package io.appwrite.exceptions

class AppwriteException(
    override val message: String? = null,
    val code: Int? = null,
    val type: String? = null,
    val response: String? = null,
) : Exception(message)
