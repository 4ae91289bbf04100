/*
 * Opens the SQLite database that holds statistics events not yet sent, through one shared helper.
 * getInstance builds it on first call with the application context, onCreate creates the events
 * table, and onUpgrade rebuilds that table.
 */
package com.midanor.statistics.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper

/**
 * Opens the statistics database, one per process, named after its only table (EventsTable.NAME).
 */
class DbHelper private constructor(context: Context) :
        ManagedSQLiteOpenHelper(context, EventsTable.NAME, null, DB_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        // Each row gets an auto-increment id and must have a body, a type and a store time. IF NOT
        // EXISTS lets onUpgrade call this again after its drop.
        db.execSQL("CREATE TABLE IF NOT EXISTS ${EventsTable.NAME} (" +
                "${EventsTable.ID} INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "${EventsTable.DATA} TEXT NOT NULL, " +
                "${EventsTable.TYPE} TEXT NOT NULL, " +
                "${EventsTable.CREATED_AT} INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // A version change discards every stored event rather than migrating the rows.
        db.execSQL("DROP TABLE IF EXISTS ${EventsTable.NAME}")
        onCreate(db)
    }

    companion object {
        private const val DB_VERSION = 1
        private var instance: DbHelper? = null

        /**
         * Synchronized so two threads calling at once cannot each build a helper.
         */
        @Synchronized
        fun getInstance(context: Context): DbHelper {
            if (instance == null) {
                instance = DbHelper(context.applicationContext)
            }
            return instance!!
        }
    }
}
