/*
 * Zero-argument function object that returns its stored Float, boxed as Any.
 */
package app.ui.components

class FloatValueSupplier(val value: Float) : () -> Any {
  override fun invoke(): Any = value
}
