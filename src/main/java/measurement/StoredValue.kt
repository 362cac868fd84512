package measurement

import android.content.Context

// A value kept in the measurement SharedPreferences file under its key.
class StoredValue<T : Any>(context: Context, private val key: String, private val default: T) {
    private val prefs = context.getSharedPreferences("measurement", 0)

    @Suppress("UNCHECKED_CAST")
    fun get() = prefs.all[key] as T? ?: default

    fun set(value: T) {
        val editor = prefs.edit()
        if (value is Long) editor.putLong(key, value) else editor.putBoolean(key, value as Boolean)
        editor.apply()
    }
}
