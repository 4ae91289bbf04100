/*
 * Ties the three DAOs into one schema. createAllTables and dropAllTables run each table's DDL, and
 * the constructor registers each DAO class so that newSession can build a DaoSession holding one
 * DAO per table. The open helpers call the DDL when the database file is created or when its
 * version changes. SCHEMA_VERSION is what the helpers pass to the platform, so raising it makes
 * onUpgrade run on existing databases.
 */
package com.midanor.dtdataengine.local.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry to the local store: creates the tables and hands out DaoSessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        CacheDataDao.createTable(db, ifNotExists);
        SearchDataDao.createTable(db, ifNotExists);
        AddressBookDataDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        CacheDataDao.dropTable(db, ifExists);
        SearchDataDao.dropTable(db, ifExists);
        AddressBookDataDao.dropTable(db, ifExists);
    }

    /**
     * Wraps the platform database in greenDAO's Database interface and delegates to the other
     * constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registered class gets a DaoConfig in daoConfigMap, which every new session copies its
     * DAOs from.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CacheDataDao.class);
        registerDaoClass(SearchDataDao.class);
        registerDaoClass(AddressBookDataDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope means that, within one DaoSession, loading the same key again returns the
        // same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on first open.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passes false because a freshly created file cannot hold the tables yet.
            createAllTables(db, false);
        }
    }

    /**
     * Drops and re-creates all tables on a schema upgrade: the store holds only caches and
     * histories.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Every stored row is lost on any version change. IF EXISTS lets the drop go ahead
            // even when a table is absent, and onCreate then rebuilds all three.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
