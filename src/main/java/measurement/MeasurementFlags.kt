/*
 * Flags with built-in defaults; get returns the override unless it is null.
 */
package measurement

enum class MeasurementFlags(private val default: Any) {
    SGTM_BATCH_UPLOAD(false),
    SGTM_UPLOAD_MIN_LATENCY(5000L),
    /**
     * 30 days: 30 × 86,400,000 = 2,592,000,000 ms, held as a Long.
     */
    TRIGGER_URI_MAX_AGE(30L * 24 * 60 * 60 * 1000),
    ;

    fun get(override: Any?) = override ?: default
}
