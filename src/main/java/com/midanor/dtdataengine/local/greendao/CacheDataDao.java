/*
 * Maps CacheData to the two-column CACHE_DATA table through greenDAO's AbstractDao. bindValues
 * writes the id and data strings into insert or update statements, readEntity and readKey rebuild
 * them from a cursor row, and getKey and hasKey expose the id as the key. Keys are chosen by the
 * caller, so the rowid SQLite assigns is never used. Positions 0 and 1 are shared by Properties,
 * CREATE TABLE, the bind indexes and the cursor offsets.
 */
package com.midanor.dtdataengine.local.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.midanor.dtdataengine.local.entity.CacheData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CACHE_DATA": cached replies keyed by their id.
 */
public class CacheDataDao extends AbstractDao<CacheData, String> {

    public static final String TABLENAME = "CACHE_DATA";

    /**
     * Properties of entity CacheData, for queries.
     */
    public static class Properties {
        /**
         * Ordinal 0, primary key: loads, updates and deletes by key match on this text column.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
    }

    public CacheDataDao(DaoConfig config) {
        super(config);
    }

    public CacheDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is TEXT PRIMARY KEY NOT NULL, so inserting an entity whose id is null fails in
        // SQLite. A second plain insert with an existing id also fails on the key.
        db.execSQL("CREATE TABLE " + constraint + "\"CACHE_DATA\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"DATA\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CACHE_DATA\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CacheData entity) {
        // Clearing first matters because a null field is skipped, not bound. Without it, a reused
        // statement would send the previous entity's value; a cleared position is written as NULL.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(2, data);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for the platform statement; edit both together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CacheData entity) {
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(2, data);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public CacheData readEntity(Cursor cursor, int offset) {
        // Column offset holds the id and offset+1 the data, matching the constructor's argument
        // order.
        return new CacheData(
                cursor.isNull(offset) ? null : cursor.getString(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, CacheData entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setData(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(CacheData entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(CacheData entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CacheData entity) {
        // Dereferences the entity directly, so a null argument throws, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
