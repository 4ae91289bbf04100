/*
 * Stores analytics events as JSON rows in an SQLite table through the shared DbHelper and reads
 * them back by event type. Every insert goes through addJSON, which first runs the space check
 * and, if it fails, deletes the whole database file and returns -1 instead of inserting.
 * queryEvents joins four per-type reads, each giving at most 10 rows oldest first, so one call
 * returns up to 40 events grouped by type. Rows are removed by id, by a creation-time cutoff, or
 * all at once, and one instance is shared through getInstance.
 */
package com.midanor.statistics.db

import android.content.Context
import com.midanor.statistics.utils.DtLog
import java.io.File
import org.jetbrains.anko.db.MapRowParser
import org.jetbrains.anko.db.SelectQueryBuilder
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select
import org.json.JSONObject

class BaseDaoImpl : BaseDao {
    private val mDbHelper: DbHelper
    private val mDatabaseFile: File

    /**
     * Returns the new row id from insert, or -1 when the space check fails; CREATED_AT is stamped
     * with the current wall-clock millis, which the read ordering and cleanupEvents(time) depend
     * on.
     */
    override fun addJSON(json: JSONObject, type: String): Long {
        if (!belowMemThreshold()) {
            DtLog.e(TAG, "There is not enough space left on the device to store data, so data was discarded")
            // Wiping drops every stored event, not just the incoming one.
            deleteDB()
            return -1
        }
        val db = mDbHelper.writableDatabase
        return db.insert(EventsTable.NAME,
                EventsTable.DATA to json.toString(),
                EventsTable.TYPE to type,
                EventsTable.CREATED_AT to System.currentTimeMillis()
        )
    }

    override fun insertEvents(pointInfo: PointInfo): Long = addJSON(JSONObject(pointInfo.data), pointInfo.type)

    override fun queryEvents(): List<PointInfo> =
            generateOpenAppData() + generateCloseData() + generateJumpPageData() + generateCustomEventData()

    /**
     * Returns the number of rows deleted, so 0 means no row had that id.
     */
    override fun cleanupEvents(id: Int): Int {
        return mDbHelper.use { delete(EventsTable.NAME,
                "${EventsTable.ID} = $id", null) }
    }

    /**
     * The cutoff is inclusive: rows stamped exactly at time are removed too.
     */
    override fun cleanupEvents(time: Long): Int {
        return mDbHelper.use { delete(EventsTable.NAME,
                "${EventsTable.CREATED_AT} <= $time", null) }
    }

    override fun clearAll(): Int {
        return mDbHelper.use { delete(EventsTable.NAME, null, null) }
    }

    override fun deleteDB() {
        mDbHelper.close()
        mDatabaseFile.delete()
    }

    override fun generateOpenAppData(): List<PointInfo> {
        return generateDataString("openApp")
    }

    override fun generateCloseData(): List<PointInfo> {
        return generateDataString("closeApp")
    }

    override fun generateJumpPageData(): List<PointInfo> {
        return generateDataString("jumpPage")
    }

    override fun generateCustomEventData(): List<PointInfo> {
        return generateDataString("customEvent")
    }

    /**
     * Synchronized on the instance, so concurrent callers run these reads one at a time; inserts
     * and deletes do not take this lock.
     */
    @Synchronized
    private fun generateDataString(type: String): List<PointInfo> {
        return mDbHelper.use {
            select(EventsTable.NAME)
                    .whereSimple("${EventsTable.TYPE} = ?", type)
                    .orderBy(EventsTable.CREATED_AT)
                    .limit(10)
                    .parseList { PointInfo(HashMap(it)) }
        }
    }

    // Runs the query and maps each row, given as a column map, through the parser
    private fun <T : Any> SelectQueryBuilder.parseList(parser: (Map<String, Any?>) -> T): List<T> =
            parseList(object : MapRowParser<T> {
                override fun parseRow(columns: Map<String, Any?>): T = parser(columns)
            })

    override fun getDatabaseFile(): File {
        return mDatabaseFile
    }

    /**
     * True when no file exists yet; otherwise the file length is compared with the usable space,
     * floored at 20 MB. Example: a 30 MB file with 5 MB free gives max(5 MB, 20 MB) = 20 MB < 30
     * MB, so false, and addJSON wipes the data.
     */
    override fun belowMemThreshold(): Boolean {
        return if (mDatabaseFile.exists()) {
            // 20 MB lower bound for the usable space
            Math.max(mDatabaseFile.usableSpace, 20971520L) >= mDatabaseFile.length()
        } else {
            true
        }
    }

    companion object {
        private val TAG = "BaseDao"
        private var instance: BaseDaoImpl? = null
        /**
         * Built from the application context so no Activity is held; later calls return the first
         * instance and ignore their argument.
         */
        fun getInstance(context: Context): BaseDaoImpl {
            if (instance == null) {
                val mContext = context.applicationContext
                instance = BaseDaoImpl(mContext)
            }
            return instance!!
        }
    }

    private constructor(context: Context) {
        mDbHelper = DbHelper.getInstance(context)
        // The file measured and deleted is the database path named after EventsTable.NAME.
        mDatabaseFile = context.getDatabasePath(EventsTable.NAME)
    }
}
