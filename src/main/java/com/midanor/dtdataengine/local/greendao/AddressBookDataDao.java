/*
 * Maps AddressBookData to the ADDRESS_BOOK_DATA SQLite table through greenDAO's AbstractDao, which
 * calls these hooks. bindValues writes an entity's fields into an insert or update statement.
 * readEntity and readKey turn a cursor row back into an entity or its key. getKey and hasKey find
 * rows by the string id. The caller supplies the id, never the database, so the key after an
 * insert is the entity's own id. Column order 0 to 3 is shared by the Properties ordinals, the
 * CREATE TABLE statement, the bind positions (1-based) and the cursor offsets, and all four must
 * stay aligned.
 */
package com.midanor.dtdataengine.local.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.midanor.dtdataengine.local.entity.AddressBookData;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ADDRESS_BOOK_DATA": recently called numbers, dates kept as milliseconds.
 */
public class AddressBookDataDao extends AbstractDao<AddressBookData, String> {

    public static final String TABLENAME = "ADDRESS_BOOK_DATA";

    /**
     * Properties of entity AddressBookData, for queries.
     */
    public static class Properties {
        /**
         * Ordinal 0 with pk true makes the string id the key that load, delete and update use.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Telephone = new Property(1, String.class, "telephone", false, "TELEPHONE");
        public final static Property Department = new Property(2, String.class, "department", false, "DEPARTMENT");
        /**
         * Typed as Date for query conditions, while the column itself is INTEGER holding
         * milliseconds.
         */
        public final static Property Date = new Property(3, java.util.Date.class, "date", false, "DATE");
    }

    public AddressBookDataDao(DaoConfig config) {
        super(config);
    }

    public AddressBookDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing with an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ADDRESS_BOOK_DATA\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"TELEPHONE\" TEXT," +
                "\"DEPARTMENT\" TEXT," +
                "\"DATE\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADDRESS_BOOK_DATA\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AddressBookData entity) {
        // Clearing comes first because null fields are skipped rather than bound. Without it, a
        // reused statement would keep the previous entity's value at that position; cleared
        // positions are written as NULL.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(2, telephone);
        }
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(3, department);
        }
        Date date = entity.getDate();
        if (date != null) {
            // The date goes in as getTime() milliseconds, so a date 1000 ms after the epoch is
            // stored as 1000, and readEntity rebuilds it with new Date(1000).
            stmt.bindLong(4, date.getTime());
        }
    }

    /**
     * The same binding as the DatabaseStatement overload, for the platform statement type; the two
     * must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AddressBookData entity) {
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(2, telephone);
        }
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(3, department);
        }
        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(4, date.getTime());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read from the first column of this entity's block, at offset itself.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    /**
     * offset lets an entity be read from a wider row; column offset+n holds property n, so DATE is
     * at offset+3.
     */
    @Override
    public AddressBookData readEntity(Cursor cursor, int offset) {
        return new AddressBookData(
                cursor.isNull(offset) ? null : cursor.getString(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
    }

    @Override
    public void readEntity(Cursor cursor, AddressBookData entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setTelephone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDepartment(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
    }

    /**
     * The rowid SQLite assigns is ignored, because the key is the caller-chosen id.
     */
    @Override
    protected final String updateKeyAfterInsert(AddressBookData entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(AddressBookData entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AddressBookData entity) {
        // Unlike getKey, a null entity here throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
