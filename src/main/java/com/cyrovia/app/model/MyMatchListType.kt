/*
 * Names the match-list filters, each with the value it sends in requests.
 */
package com.cyrovia.app.model

enum class MyMatchListType(val requestValue: String) {
    JOINED("joined"),
    CREATED("created"),
    ALL("all"),
    ;

    companion object {
        /**
         * Matches names case-insensitively; null or unknown input gives JOINED.
         */
        fun fromArg(value: String?): MyMatchListType =
            entries.find { it.name.equals(value, ignoreCase = true) } ?: JOINED
    }
}
