/*
 * Wraps a single message string as an immutable value.
 */
package app.feature.match

data class ReviewNotice(val message: String)
