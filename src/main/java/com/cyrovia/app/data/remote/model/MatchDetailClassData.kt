/*
 * Holds the JSON "class" object as classInfo, an untyped, nullable map, because class is a Kotlin
 * keyword.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

data class MatchDetailClassData(
    @SerializedName("class") val classInfo: Map<String, Any>? = null
)
