/*
 * Holds one DAO for each of the three stored entities: CacheData, SearchData and AddressBookData.
 * Each DAO is built from this session's own copy of the supplied config, so identity scopes are
 * not shared between sessions. Registering each DAO under its entity class lets generic session
 * calls, such as the insertOrReplace used for caching, route an entity to the right DAO.
 */
package com.midanor.dtdataengine.local.greendao;

import com.midanor.dtdataengine.local.entity.AddressBookData;
import com.midanor.dtdataengine.local.entity.CacheData;
import com.midanor.dtdataengine.local.entity.SearchData;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig cacheDataDaoConfig;
    private final DaoConfig searchDataDaoConfig;
    private final DaoConfig addressBookDataDaoConfig;

    private final CacheDataDao cacheDataDao;
    private final SearchDataDao searchDataDao;
    private final AddressBookDataDao addressBookDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>
            daoConfigMap) {
        super(db);

        // The map's config is cloned before initIdentityScope, so this session's identity cache
        // stays separate from the shared template. If the map has no entry for a DAO class, get
        // returns null and clone throws NullPointerException here.
        cacheDataDaoConfig = daoConfigMap.get(CacheDataDao.class).clone();
        cacheDataDaoConfig.initIdentityScope(type);

        searchDataDaoConfig = daoConfigMap.get(SearchDataDao.class).clone();
        searchDataDaoConfig.initIdentityScope(type);

        addressBookDataDaoConfig = daoConfigMap.get(AddressBookDataDao.class).clone();
        addressBookDataDaoConfig.initIdentityScope(type);

        cacheDataDao = new CacheDataDao(cacheDataDaoConfig, this);
        searchDataDao = new SearchDataDao(searchDataDaoConfig, this);
        addressBookDataDao = new AddressBookDataDao(addressBookDataDaoConfig, this);

        registerDao(CacheData.class, cacheDataDao);
        registerDao(SearchData.class, searchDataDao);
        registerDao(AddressBookData.class, addressBookDataDao);
    }

    /**
     * Empties only the in-memory identity scopes, so later loads read fresh from the database;
     * stored rows are untouched.
     */
    public void clear() {
        cacheDataDaoConfig.clearIdentityScope();
        searchDataDaoConfig.clearIdentityScope();
        addressBookDataDaoConfig.clearIdentityScope();
    }

    public CacheDataDao getCacheDataDao() {
        return cacheDataDao;
    }

    public SearchDataDao getSearchDataDao() {
        return searchDataDao;
    }

    public AddressBookDataDao getAddressBookDataDao() {
        return addressBookDataDao;
    }
}
