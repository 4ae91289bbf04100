/*
 * Maps SearchData to the SEARCH_DATA SQLite table through greenDAO's AbstractDao. bindValues
 * writes the id, the search word and the date into insert or update statements, and readEntity and
 * readKey rebuild an entity or its key from a cursor row. getKey and hasKey expose the
 * caller-chosen string id as the key, so SQLite's rowid is never used. The columns sit at
 * positions 0 to 2 in Properties, CREATE TABLE, the bind indexes and the cursor offsets, and these
 * must stay aligned.
 */
package com.midanor.dtdataengine.local.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.midanor.dtdataengine.local.entity.SearchData;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_DATA": the search history, dates kept as milliseconds.
 */
public class SearchDataDao extends AbstractDao<SearchData, String> {

    public static final String TABLENAME = "SEARCH_DATA";

    /**
     * Properties of entity SearchData, for queries.
     */
    public static class Properties {
        /**
         * Ordinal 0 with pk true: key lookups, updates and deletes match on ID.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
        /**
         * A Date for query conditions, while the column stores it as INTEGER milliseconds.
         */
        public final static Property Date = new Property(2, java.util.Date.class, "date", false, "DATE");
    }

    public SearchDataDao(DaoConfig config) {
        super(config);
    }

    public SearchDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is TEXT PRIMARY KEY NOT NULL, so two entries with the same id cannot coexist, and an
        // entity without an id cannot be inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_DATA\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"DATA\" TEXT," +
                "\"DATE\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_DATA\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchData entity) {
        // Clearing first matters because null fields are skipped rather than bound. Without it, a
        // reused statement would carry the previous entity's value; cleared positions become NULL.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(2, data);
        }
        Date date = entity.getDate();
        if (date != null) {
            // Writes getTime() milliseconds; a date 5000 ms after the epoch is stored as 5000 and
            // read back by new Date(5000).
            stmt.bindLong(3, date.getTime());
        }
    }

    /**
     * The same binding for the platform statement type; keep it in step with the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchData entity) {
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(2, data);
        }
        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(3, date.getTime());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the column at offset, the first of this entity's columns.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public SearchData readEntity(Cursor cursor, int offset) {
        // Reads offset, offset+1 and offset+2 in the constructor's order; a NULL DATE becomes a
        // null date.
        return new SearchData(
                cursor.isNull(offset) ? null : cursor.getString(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
    }

    @Override
    public void readEntity(Cursor cursor, SearchData entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setData(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
    }

    @Override
    protected final String updateKeyAfterInsert(SearchData entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(SearchData entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SearchData entity) {
        // A null entity throws here, while getKey returns null for it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
