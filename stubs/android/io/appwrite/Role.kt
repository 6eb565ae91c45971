// Stand-in for the Appwrite Android SDK's Role helper (io.appwrite.Role): role strings such as "user:ID".
package io.appwrite

object Role {
    fun user(id: String) = "user:$id"
}
