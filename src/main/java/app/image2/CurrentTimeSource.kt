/*
 * Exposes wall-clock time in milliseconds as a plain function value.
 */
package app.image2

val CurrentTimeSource: () -> Long = System::currentTimeMillis
