package com.midanor.dtdataengine;

import android.app.Application;
import android.content.Context;

import com.midanor.dtdataengine.local.LocalDataRepository;
import com.midanor.dtdataengine.local.greendao.DaoMaster;
import com.midanor.dtdataengine.local.greendao.DaoSession;
import com.midanor.dtdataengine.remote.RemoteBusinessDataRepository;
import com.midanor.dtdataengine.remote.RemoteCardDataRepository;
import com.midanor.dtdataengine.remote.RemoteNewsDataRepository;
import com.midanor.dtdataengine.remote.RemoteSearchDataRepository;
import com.midanor.dtdataengine.remote.RemoteSubscribeDataRepository;
import com.midanor.dtdataengine.remote.RemoteUserDataRepository;

/**
 * The repositories, the local store and the server addresses that every module reads. The
 * application fills them once at start with {@link #init}; {@link #setDatabase} opens another
 * database for the store later on.
 */
public class DataRepository {
    /** Weather host used when no setting names one. */
    public static final String DEFAULT_WEATHER_IP = "http://wthrcdn.etouch.cn";

    /** Backend scheme and host, without port ("http://host"); RetrofitUtil adds the ports. */
    public static String sDefaultIP;
    /** Weather service scheme and host (port optional). */
    public static String sWeatherIP;
    public static Application sApplication;
    public static DaoSession sDaoSession;
    private static DaoMaster.DevOpenHelper sOpenHelper;
    public static LocalDataRepository sLocalDataRepository;
    public static RemoteUserDataRepository sRemoteUserDataRepository;
    public static RemoteBusinessDataRepository sRemoteBusinessDataRepository;
    public static RemoteNewsDataRepository sRemoteNewsDataRepository;
    public static RemoteSearchDataRepository sRemoteSearchDataRepository;
    public static RemoteSubscribeDataRepository sRemoteSubscribeDataRepository;
    public static RemoteCardDataRepository sRemoteCardDataRepository;

    private DataRepository() {
    }

    /**
     * Sets the addresses, creates the repositories and opens the store in database dbName.
     * Call it before the first request: RetrofitUtil reads the addresses once.
     */
    public static void init(Application application, String defaultIP, String weatherIP, String dbName) {
        sApplication = application;
        sDefaultIP = defaultIP;
        sWeatherIP = weatherIP;
        sLocalDataRepository = new LocalDataRepository();
        sRemoteUserDataRepository = new RemoteUserDataRepository();
        sRemoteBusinessDataRepository = new RemoteBusinessDataRepository();
        sRemoteNewsDataRepository = new RemoteNewsDataRepository();
        sRemoteSearchDataRepository = new RemoteSearchDataRepository();
        sRemoteSubscribeDataRepository = new RemoteSubscribeDataRepository();
        sRemoteCardDataRepository = new RemoteCardDataRepository();
        setDatabase(application, dbName);
    }

    /**
     * Opens (creating when new) database dbName and makes it the local store.
     */
    public static void setDatabase(Context context, String dbName) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, dbName);
        sDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
        if (sOpenHelper != null) {
            sOpenHelper.close();
        }
        sOpenHelper = helper;
    }
}
