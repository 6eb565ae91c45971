// Stand-in for the Appwrite Android SDK's ExecutionMethod enum (io.appwrite.enums.ExecutionMethod): the HTTP method a function execution is run with.
package io.appwrite.enums

enum class ExecutionMethod(val value: String) {
    GET("GET"),
    POST("POST"),
    PUT("PUT"),
    PATCH("PATCH"),
    DELETE("DELETE"),
    OPTIONS("OPTIONS");

    override fun toString() = value
}
