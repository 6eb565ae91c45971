/*
 * Holds raw bytes together with a width and a height.
 */
package app.chat.ui2

/**
 * Generated equality compares the byte array by reference, so separate arrays with equal contents
 * are unequal.
 */
data class CoverData(
  val bytes: ByteArray,
  val width: Int,
  val height: Int,
)
