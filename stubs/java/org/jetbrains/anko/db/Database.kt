/*
 * Stand-in for Anko's SQLite helpers (org.jetbrains.anko.db, anko-sqlite), which no registry
 * serves: only what the app calls, over Android's own SQLiteDatabase. Rows are handed to parsers
 * as column maps, INTEGER columns as Long, REAL as Double, TEXT as String, BLOB as ByteArray.
 */
package org.jetbrains.anko.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * An open helper whose use{} runs a block on its database. The database stays open between
 * uses, one for the process (it is safe to share across threads); close() closes it.
 */
abstract class ManagedSQLiteOpenHelper(
        ctx: Context, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int
) : SQLiteOpenHelper(ctx, name, factory, version) {

    @Synchronized
    fun <T> use(f: SQLiteDatabase.() -> T): T = writableDatabase.f()
}

interface MapRowParser<out T> {
    fun parseRow(columns: Map<String, Any?>): T
}

fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long {
    val contentValues = ContentValues()
    for ((key, value) in values) {
        when (value) {
            null -> contentValues.putNull(key)
            is Boolean -> contentValues.put(key, value)
            is Byte -> contentValues.put(key, value)
            is ByteArray -> contentValues.put(key, value)
            is Double -> contentValues.put(key, value)
            is Float -> contentValues.put(key, value)
            is Int -> contentValues.put(key, value)
            is Long -> contentValues.put(key, value)
            is Short -> contentValues.put(key, value)
            is String -> contentValues.put(key, value)
            else -> throw IllegalArgumentException("Non-supported value type: ${value.javaClass.name}")
        }
    }
    return insert(tableName, null, contentValues)
}

fun SQLiteDatabase.select(tableName: String): SelectQueryBuilder = SelectQueryBuilder(this, tableName)

class SelectQueryBuilder(private val db: SQLiteDatabase, private val tableName: String) {
    private var selection: String? = null
    private var selectionArgs: Array<out String>? = null
    private var orderBy: String? = null
    private var limit: String? = null

    /** a WHERE clause with ? placeholders and their values */
    fun whereSimple(select: String, vararg args: String): SelectQueryBuilder {
        selection = select
        selectionArgs = args
        return this
    }

    fun orderBy(value: String): SelectQueryBuilder {
        orderBy = value
        return this
    }

    fun limit(count: Int): SelectQueryBuilder {
        limit = count.toString()
        return this
    }

    internal fun <T> exec(f: (Cursor) -> T): T {
        val cursor = db.query(tableName, null, selection, selectionArgs?.let { arrayOf(*it) }, null, null, orderBy, limit)
        try {
            return f(cursor)
        } finally {
            cursor.close()
        }
    }
}

fun <T : Any> SelectQueryBuilder.parseList(parser: MapRowParser<T>): List<T> = exec { cursor ->
    val rows = ArrayList<T>()
    while (cursor.moveToNext()) {
        val columns = HashMap<String, Any?>()
        for (i in 0 until cursor.columnCount) {
            columns[cursor.getColumnName(i)] = when (cursor.getType(i)) {
                Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(i)
                Cursor.FIELD_TYPE_FLOAT -> cursor.getDouble(i)
                Cursor.FIELD_TYPE_STRING -> cursor.getString(i)
                Cursor.FIELD_TYPE_BLOB -> cursor.getBlob(i)
                else -> null
            }
        }
        rows.add(parser.parseRow(columns))
    }
    rows
}
