/*
 * SQLite storage for measurement requests and trigger URIs. It is opened lazily through
 * SQLiteOpenHelper under one fixed file name. Each request Bundle becomes one row, and cleanup
 * deletes request rows older than the retention window. isReady only checks whether the database
 * file exists, which is true once database() has been called.
 */
package measurement

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Bundle
import java.util.concurrent.TimeUnit

class MeasurementStorage(controller: MeasurementController) : Component(controller.runtime, controller) {
    private val helper = object : SQLiteOpenHelper(runtime.context, NAME, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE trigger_uris (uri TEXT, timestamp_millis INTEGER)")
            db.execSQL("CREATE TABLE requests (package TEXT, background INTEGER, trigger INTEGER, timestamp_millis INTEGER)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    fun database(): SQLiteDatabase = helper.writableDatabase

    fun isReady() = runtime.context.getDatabasePath(NAME).exists()

    fun cleanup() {
        // With the 7-day window, a row stamped 8 days ago falls below this cutoff and is deleted,
        // while a row stamped 6 days ago stays.
        val oldest = System.currentTimeMillis() - RETENTION_MILLIS
        database().delete("requests", "timestamp_millis < ?", arrayOf(oldest.toString()))
    }

    fun store(request: Bundle) {
        val values = ContentValues()
        // Missing keys still produce a row: package becomes null, the flags false and the
        // timestamp 0, so a Bundle holding only a timestamp is stored.
        values.put("package", request.getString("package"))
        values.put("background", request.getBoolean("background"))
        values.put("trigger", request.getBoolean("trigger"))
        values.put("timestamp_millis", request.getLong("timestamp_millis"))
        database().insert("requests", null, values)
    }

    companion object {
        const val NAME = "measurement.db"
        val RETENTION_MILLIS = TimeUnit.DAYS.toMillis(7)
    }
}
