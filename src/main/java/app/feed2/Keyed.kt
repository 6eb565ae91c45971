/*
 * Requires implementors to expose one read-only string key.
 */
package app.feed2

interface Keyed {
    val key: String
}
