/*
 * Immutable bundle of a runtime with an elapsed time and a timestamp, both in milliseconds.
 */
package measurement

class BackgroundEvent(val tracker: MeasurementRuntime, val elapsedMillis: Long, val timestampMillis: Long)
