package measurement

import android.content.SharedPreferences

class StoredValue<T : Any>(private val prefs: SharedPreferences, private val key: String, private val default: T) {
    @Suppress("UNCHECKED_CAST")
    fun get() = prefs.all[key] as T? ?: default

    fun set(value: T) {
        val editor = prefs.edit()
        if (value is Long) editor.putLong(key, value) else editor.putBoolean(key, value as Boolean)
        editor.apply()
    }
}
