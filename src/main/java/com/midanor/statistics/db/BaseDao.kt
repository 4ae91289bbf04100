package com.midanor.statistics.db

import java.io.File
import org.json.JSONObject

/**
 * The store of events that could not be sent: one row per event, with its type.
 */
interface BaseDao {

    /** stores the body under the type; the row id, or -1 when the database was dropped instead */
    fun addJSON(json: JSONObject, type: String): Long

    /** stores a new event (PointInfo(time, data, type)); as addJSON */
    fun insertEvents(pointInfo: PointInfo): Long

    /** the stored events of every type, oldest first within a type */
    fun queryEvents(): List<PointInfo>

    /** deletes the row with this id; the number deleted */
    fun cleanupEvents(id: Int): Int

    /** deletes the rows stored at or before this time (ms); the number deleted */
    fun cleanupEvents(time: Long): Int

    fun clearAll(): Int

    fun deleteDB()

    fun generateOpenAppData(): List<PointInfo>

    fun generateCloseData(): List<PointInfo>

    fun generateJumpPageData(): List<PointInfo>

    fun generateCustomEventData(): List<PointInfo>

    fun getDatabaseFile(): File

    /** false when the database file has grown past what the device can hold */
    fun belowMemThreshold(): Boolean
}
