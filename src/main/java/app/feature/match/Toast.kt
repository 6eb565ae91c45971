/*
 * A CreateMatchEvent that carries one message string.
 */
package app.feature.match

data class Toast(val message: String) : CreateMatchEvent
