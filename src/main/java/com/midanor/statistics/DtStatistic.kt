/*
 * Collects analytics events (custom events, app open and close, page jumps, login and logout) and
 * sends each one as JSON through DtHttpClient. When a send fails, the JSON is saved through
 * BaseDao with a type tag, and queryDb later reads those rows back and resends them through
 * postToServer. One instance is built by initialize, which sets up the HTTP client and device info
 * and registers lifecycle callbacks and a connectivity receiver. districtId and entryMap are
 * shared state: openApp, login, loginOut and setEntryMap write them, while closeApp and the
 * no-argument openApp read them. The companion functions forward to the instance and do nothing
 * before initialize has run.
 */
package com.midanor.statistics

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build

import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented
import com.midanor.statistics.callback.DtActivityLifecycleCallbacks
import com.midanor.statistics.common.SystemInfo
import com.midanor.statistics.db.BaseDao
import com.midanor.statistics.db.BaseDaoImpl
import com.midanor.statistics.db.PointInfo
import com.midanor.statistics.http.DtHttpClient
import com.midanor.statistics.receiver.NetWorkStateReceiver
import com.midanor.statistics.utils.DtLog
import com.yanzhenjie.nohttp.rest.OnResponseListener
import com.yanzhenjie.nohttp.rest.Request
import com.yanzhenjie.nohttp.rest.Response

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.android.UI

import org.jetbrains.anko.doAsync
import org.json.JSONException
import org.json.JSONObject

/**
 * Singleton whose constructor is private, so only initialize creates it; the context it keeps is
 * always the application context taken from whatever was passed in.
 */
@Instrumented
class DtStatistic private constructor(private val mContext: Context, appKey: String, username: String?, ip: String) {

    internal val TAG = "DtStatistic"

    /**
     * Built with a reference to this instance and registered for connectivity broadcasts in
     * registerReceiver.
     */
    private val netWorkStateReceiver: NetWorkStateReceiver = NetWorkStateReceiver(this)
    /**
     * Local store used to save events whose upload failed and to read and delete them again during
     * resending.
     */
    internal val mDao: BaseDao = BaseDaoImpl.getInstance(mContext)
    /**
     * Assigned only in registerActivityLifecycleCallbacks when the API level is at least 14 and
     * the application context is an Application; loginOut reads mPageNum from it, which requires
     * that assignment to have happened.
     */
    private lateinit var activityLifecycleCallbacks: DtActivityLifecycleCallbacks

    /**
     * Written by openApp and login, and read by closeApp and the no-argument openApp.
     */
    private var districtId: String? = null
    /**
     * Written by openApp, login, loginOut and setEntryMap; closeApp sends whichever map was
     * written last, or null if none was.
     */
    private var entryMap: Map<String, Any>? = null // 入口地址

    // 为了防止内存泄露,使用ApplicationContext进行相关操作
    // 在Application中进行初始化操作
    companion object {

        /**
         * Null until the first initialize call, and it is never reset afterwards.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: DtStatistic? = null

        /**
         * @param context  mContext
         * @param appKey   标识码
         * @param ip ip 地址
         * 初始化实例
         */
        fun initialize(context: Context, appKey: String, username: String?, ip: String): DtStatistic {
            // Double-checked creation: the outer check avoids taking the lock once the instance
            // exists, and the inner check inside the lock stops two threads that both saw null
            // from each building an instance.
            if (instance == null) {
                //保证异步处理安全操作
                synchronized(DtHttpClient::class.java) {
                    if (instance == null) {

                        // The application context is used even when an Activity is passed, so the
                        // long-lived singleton does not hold on to that Activity.
                        val applicationContext = context.applicationContext
                        instance = DtStatistic(applicationContext, appKey, username, ip)
                    }
                }
            }
            // Later calls return the first instance and ignore their appKey, username and ip
            // arguments.
            return instance!!
        }

        /**
         * Before initialize, instance is null and the event is dropped without being sent or
         * stored.
         */
        fun customEvent(eventId: String, entryMap: Map<String, Any>) {
            instance?.apply {
                customEvent(eventId, entryMap)
            }
        }

        /**
         * The instance login is private, so this forwarder is the only way callers reach it; the
         * same holds for loginOut.
         */
        fun login(username: String, districtId: String?, entryMap: Map<String, Any>? = null) {
            instance?.apply {
                login(username, districtId, entryMap)
            }
        }

        fun loginOut(entryMap: Map<String, Any>? = null) {
            instance?.apply {
                loginOut(entryMap)
            }
        }

        /**
         * The new map is used by later closeApp calls and by the no-argument openApp.
         */
        fun setEntryMap (entryMap: Map<String, Any>?) {
            instance?.apply {
                this.entryMap = entryMap
            }
        }
    }

    /**
     * Property initializers above run before this block, so mDao and the receiver already exist
     * when the callbacks and receiver are registered here.
     */
    init {
        // 初始化httpclient
        DtHttpClient.getInstance(mContext, ip)
        // 获取设备信息
        SystemInfo.getInstance(mContext, appKey, username)
        registerActivityLifecycleCallbacks()
        registerReceiver()
    }

    /**
     * Register the broadcast receiver to watch connectivity changes.
     * 注册接收器接收网络变化
     */
    private fun registerReceiver() {
        // Listens for ConnectivityManager.CONNECTIVITY_ACTION on the application context.
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        mContext.registerReceiver(netWorkStateReceiver, filter)
    }

    /**
     * 产品自定义事件
     *
     * @param eventId  事件标识
     * @param entryMap 参数Map
     */
    fun customEvent(eventId: String, entryMap: Map<String, Any>) {
        // Only JSONException is caught; in that case the stack trace is printed and the event is
        // neither sent nor saved.
        try {
            val jsonObject = SystemInfo.generateCustomEvent(eventId, entryMap)
            val request = DtHttpClient.customEvent(jsonObject)
            DtLog.d(TAG, jsonObject.toString())
            // Queued with the CUSTOM_EVENT id; the callbacks only log, except onFailed, which
            // saves the payload.
            DtHttpClient.add(
                DtHttpClient.CUSTOM_EVENT, request,
                object : OnResponseListener<JSONObject> {
                    override fun onStart(what: Int) {
                        DtLog.d(TAG, "onStart------customEvent")

                    }

                    override fun onSucceed(what: Int, response: Response<JSONObject>?) {
                        DtLog.d(TAG, "onSucceed------customEvent" + response)
                    }

                    override fun onFinish(what: Int) {
                        DtLog.d(TAG, "onFinish------customEvent")
                    }

                    // The failed payload is stored with the current epoch milliseconds as a
                    // string, the JSON text, and the tag "customEvent"; postToServer later uses
                    // that tag to choose the request builder.
                    override fun onFailed(what: Int, response: Response<JSONObject>?) {
                        DtLog.d(TAG, "onFailed------customEvent" + response)
                        doAsync {
                            mDao.insertEvents(PointInfo(System.currentTimeMillis().toString(), jsonObject.toString(), "customEvent"))
                        }
                    }
                }
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 打开App
     *
     * @param districtId
     * @param entryMap
     */
    fun openApp(districtId: String?, entryMap: Map<String, Any>?) {

        // Saved before the request is built so that a later closeApp or openApp() sends the same
        // district and entry map.
        this.districtId = districtId
        this.entryMap = entryMap
        // 获取 jsonMap
        val openApp = SystemInfo.generateOpenApp(districtId, entryMap)
        val request = DtHttpClient.openApp(openApp)

        DtLog.d(TAG, openApp.toString())
        DtHttpClient.add(
            DtHttpClient.OPEN_APP, request,
            object : OnResponseListener<JSONObject> {
                override fun onStart(what: Int) {
                    DtLog.d(TAG, "onStart------openApp")

                }

                override fun onSucceed(what: Int, response: Response<JSONObject>?) {
                    DtLog.d(TAG, "onSucceed------openApp" + response)

                }

                override fun onFinish(what: Int) {
                    DtLog.d(TAG, "onFinish------openApp")
                }

                override fun onFailed(what: Int, response: Response<JSONObject>?) {
                    DtLog.d(TAG, "onFailed------openApp" + response)
                    doAsync {
                        mDao.insertEvents(PointInfo(System.currentTimeMillis().toString(), openApp.toString(), "openApp"))
                    }
                }
            }
        )
    }

    /**
     * 关闭App
     *
     * @param pageNum
     */
    fun closeApp(pageNum: Int) {
        // Uses the districtId and entryMap saved by the most recent openApp, login, loginOut or
        // setEntryMap; each is null if nothing has set it.
        val closeApp = SystemInfo.generateCloseApp(districtId, pageNum, entryMap)
        val request = DtHttpClient.closeApp(closeApp)

        DtLog.d(TAG, closeApp.toString())
        DtHttpClient.add(
            DtHttpClient.CLOSE_APP, request,
            object : OnResponseListener<JSONObject> {
                override fun onStart(what: Int) {
                    DtLog.d(TAG, "onStart------closeApp")

                }

                override fun onSucceed(what: Int, response: Response<JSONObject>?) {
                    DtLog.d(TAG, "onSucceed------closeApp" + response)

                }

                override fun onFinish(what: Int) {
                    DtLog.d(TAG, "onFinish------closeApp")
                }

                override fun onFailed(what: Int, response: Response<JSONObject>?) {
                    DtLog.d(TAG, "onFailed------closeApp" + response)
                    doAsync {
                        // Saved under "closeApp", so resending goes through DtHttpClient.closeApp.
                        mDao.insertEvents(PointInfo(System.currentTimeMillis().toString(), closeApp.toString(), "closeApp"))
                    }
                }
            }
        )
    }


    /**
     * 跳转页面
     *
     * @param referUrl
     * @param toUrl
     * @param currentPageNum
     * @param activeTime
     */
    @Throws(JSONException::class)
    fun jumpApp(referUrl: String, toUrl: String, currentPageNum: Int, activeTime: Long) {

        // Unlike customEvent, nothing here catches JSONException; it propagates to the caller, as
        // the @Throws declaration states.
        val jumpPage = SystemInfo.generateJumpPage(referUrl, toUrl, currentPageNum, activeTime)
        val request = DtHttpClient.jumpPage(jumpPage)

        DtLog.d(TAG, jumpPage.toString())
        DtHttpClient.add(
            DtHttpClient.JUMP_PAGE, request,
            object : OnResponseListener<JSONObject> {
                override fun onStart(what: Int) {
                    DtLog.d(TAG, "onStart------jumpPage")

                }

                override fun onSucceed(what: Int, response: Response<JSONObject>?) {
                    DtLog.d(TAG, "onSucceed------jumpPage" + response)

                }

                override fun onFinish(what: Int) {
                    DtLog.d(TAG, "onFinish------jumpPage")
                }

                override fun onFailed(what: Int, response: Response<JSONObject>?) {
                    DtLog.d(TAG, "onFailed------jumpPage" + response)
                    doAsync {
                        // Stored under "jumpPage", which postToServer maps back to
                        // DtHttpClient.jumpPage.
                        mDao.insertEvents(PointInfo(System.currentTimeMillis().toString(), jumpPage.toString(), "jumpPage"))
                    }
                }
            }
        )
    }



    /**
     * Overwrites the shared entryMap even when the default null is passed, so a later closeApp
     * sends no entry map.
     */
    private fun loginOut(entryMap: Map<String, Any>? = null) {
        this.entryMap = entryMap
        // The page number comes from the lifecycle callbacks object, which must already have been
        // assigned.
        val loginOut = SystemInfo.generateLoginOut(pageNum = activityLifecycleCallbacks.mPageNum, entryMap = entryMap)
        // Sent as a jumpPage request with the JUMP_PAGE id; a failure is stored under "jumpPage",
        // so resending also uses jumpPage.
        val request = DtHttpClient.jumpPage(loginOut)

        DtLog.d(TAG, loginOut.toString())
        DtHttpClient.add(
            DtHttpClient.JUMP_PAGE, request,
            object : OnResponseListener<JSONObject> {
                override fun onStart(what: Int) {
                    DtLog.d(TAG, "onStart------loginOut")

                }

                override fun onSucceed(what: Int, response: Response<JSONObject>?) {
                    DtLog.d(TAG, "onSucceed------loginOut" + response)

                }

                override fun onFinish(what: Int) {
                    DtLog.d(TAG, "onFinish------loginOut")
                }

                override fun onFailed(what: Int, response: Response<JSONObject>?) {
                    DtLog.d(TAG, "onFailed------loginOut" + response)
                    doAsync {
                        mDao.insertEvents(PointInfo(System.currentTimeMillis().toString(), loginOut.toString(), "jumpPage"))
                    }
                }
            }
        )
    }

    /**
     * Replaces both districtId and entryMap, in the same way openApp does.
     */
    private fun login(username: String, districtId: String?, entryMap: Map<String, Any>? = null) {
        this.districtId = districtId
        this.entryMap = entryMap
        val login = SystemInfo.generateLogin(districtId, username, entryMap)
        // Like loginOut, login goes out through the jumpPage request, and a failed login is saved
        // under the "jumpPage" tag.
        val request = DtHttpClient.jumpPage(login)

        DtLog.d(TAG, login.toString())
        DtHttpClient.add(
            DtHttpClient.JUMP_PAGE, request,
            object : OnResponseListener<JSONObject> {
                override fun onStart(what: Int) {
                    DtLog.d(TAG, "onStart------login")

                }

                override fun onSucceed(what: Int, response: Response<JSONObject>?) {
                    DtLog.d(TAG, "onSucceed------login" + response)

                }

                override fun onFinish(what: Int) {
                    DtLog.d(TAG, "onFinish------login")
                }

                override fun onFailed(what: Int, response: Response<JSONObject>?) {
                    DtLog.d(TAG, "onFailed------login" + response)
                    doAsync {
                        mDao.insertEvents(PointInfo(System.currentTimeMillis().toString(), login.toString(), "jumpPage"))
                    }
                }
            }
        )
    }

    /**
     * Register Activity lifecycle callbacks to watch for app background events.
     * 注册Activity的生命周期回调,监测app前后台切换
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private fun registerActivityLifecycleCallbacks() {
        // Below API level 14 nothing is registered and activityLifecycleCallbacks stays
        // unassigned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            if (mContext.applicationContext is Application) {
                val app = mContext.applicationContext as Application
                activityLifecycleCallbacks = DtActivityLifecycleCallbacks(this)
                app.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
            } else {
                DtLog.i(
                    TAG,
                    "Context is not an Application, We won't be able to automatically flush on an app background.")
            }
        }
    }

    /**
     * 数据库任务
     */
    fun queryDb() {
        // The database query and grouping run on the CommonPool thread pool, and the result comes
        // back to the UI coroutine, which calls postToServer on the main thread. For example, rows
        // tagged customEvent, openApp and customEvent give two groups: customEvent with two rows
        // and openApp with one.
        async(UI) {
            // 按类型重新上传缓存的事件
            val groups = async(CommonPool) { mDao.queryEvents().groupBy { it.type } }.await()
            groups.forEach { (type, events) ->
                postToServer(events, type)
            }
        }
    }

    /**
     * Resends each stored row by rebuilding a request from its saved JSON text; the type must be
     * one of the four tags written by the failure handlers, otherwise request stays null and the
     * !! below throws.
     */
    fun postToServer(list: List<PointInfo>, type: String) {

        for (pointInfo in list) {
            var request: Request<JSONObject>? = null

            when (type) {
                "customEvent" -> request = DtHttpClient.customEvent(JSONObject(pointInfo.data))
                "openApp" -> request = (DtHttpClient.openApp(JSONObject(pointInfo.data)))
                "jumpPage" -> request = (DtHttpClient.jumpPage(JSONObject(pointInfo.data)))
                "closeApp" -> request = (DtHttpClient.closeApp(JSONObject(pointInfo.data)))
            }

            // The row _id is used as the request id, so each response is tied to its own row.
            DtHttpClient.add(
                pointInfo._id, request!!,
                object : OnResponseListener<JSONObject> {

                    override fun onStart(what: Int) {
                        DtLog.d(TAG, "onStart------offline")
                    }

                    // Only a successful resend deletes the row, by its _id, on a background
                    // thread.
                    override fun onSucceed(what: Int, response: Response<JSONObject>?) {
                        DtLog.d(TAG, "onSucceed------offline" + response)
                        doAsync {
                            DtLog.d(TAG, "Thread------" + Thread.currentThread().name)
                            mDao.cleanupEvents(pointInfo._id)
                        }

                    }

                    // On failure the row stays in the database, so the next queryDb call tries to
                    // send it again.
                    override fun onFailed(what: Int, response: Response<JSONObject>?) {
                        DtLog.d(TAG, "onFailed------offline")
                    }

                    override fun onFinish(what: Int) {
                        DtLog.d(TAG, "onSucceed------offline")
                    }
                })
        }
    }

    /**
     * 使用上次保存的 districtId 和 entryMap 打开App
     */
    fun openApp() {
        // Resends an app-open event using the saved district and entry map; both are null if
        // nothing has set them yet.
        openApp(districtId, entryMap)
    }
}
