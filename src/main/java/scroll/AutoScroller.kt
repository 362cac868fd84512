package scroll

class AutoScroller {
    var startTime = 0L
    var stopTime = -1L
    var deltaTime = 0L
    var stopValue = 0f
    var rampDownDuration = 500
    var velocity = 0f

    // Ramps up from 0 to 0.5 after startTime; after a stopTime > 0, falls from stopValue to 0.
    fun valueAt(now: Long) =
        if (stopTime > 0 && now >= stopTime) stopValue * (1 - fraction(now - stopTime, rampDownDuration))
        else 0.5f * fraction(now - startTime, RAMP_UP_DURATION)

    private fun fraction(elapsed: Long, duration: Int) = (elapsed.toFloat() / duration).coerceIn(0f, 1f)

    companion object {
        private const val RAMP_UP_DURATION = 500
    }
}
