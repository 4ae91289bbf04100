package com.midanor.statistics.db

/**
 * One stored event: a row of EventsTable as a column map. SQLite gives INTEGER columns as Long,
 * so the id is read as a Number.
 */
class PointInfo(val map: HashMap<String, Any?>) {

    /** a new event to store: when it happened (ms, as text), its JSON body and its type */
    constructor(time: String, data: String, type: String) : this(hashMapOf<String, Any?>(
            EventsTable.CREATED_AT to time.toLong(),
            EventsTable.DATA to data,
            EventsTable.TYPE to type))

    /** the row id; -1 until the event is stored */
    val _id: Int
        get() = (map[EventsTable.ID] as? Number)?.toInt() ?: -1

    val data: String
        get() = map[EventsTable.DATA] as String

    val type: String
        get() = map[EventsTable.TYPE] as String
}
