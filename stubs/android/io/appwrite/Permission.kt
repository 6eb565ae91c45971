// Stand-in for the Appwrite Android SDK's Permission helper (io.appwrite.Permission): permission strings such as read("user:ID").
package io.appwrite

object Permission {
    fun read(role: String) = "read(\"$role\")"

    fun update(role: String) = "update(\"$role\")"

    fun delete(role: String) = "delete(\"$role\")"
}
