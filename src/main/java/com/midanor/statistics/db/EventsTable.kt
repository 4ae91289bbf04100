package com.midanor.statistics.db

/**
 * The one table of events that could not be sent yet. Its name is also the database's name, so
 * BaseDaoImpl finds the database file under it.
 */
object EventsTable {
    const val NAME = "dt_statistic_events"
    const val ID = "_id"
    /** the event's JSON body, as it was posted */
    const val DATA = "data"
    /** openApp, closeApp, jumpPage or customEvent: which request sends the body again */
    const val TYPE = "type"
    /** when it was stored, in ms */
    const val CREATED_AT = "created_at"
}
