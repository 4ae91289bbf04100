/*
 * Holds one NoHttp request queue and a server base address, and builds JSON POST requests for four
 * event kinds. getInstance must run first: it stores the address, creates a queue with 3 worker
 * threads and initializes NoHttp with 30 s timeouts and caching and cookies turned off. Each
 * builder prepends the stored address to the same endpoint path, and callers hand the request to
 * add with one of the integer codes below, which the listener receives back. add and both cancel
 * methods do nothing while no queue exists.
 */
package com.midanor.statistics.http

import android.content.Context
import com.yanzhenjie.nohttp.InitializationConfig
import com.yanzhenjie.nohttp.Logger
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.URLConnectionNetworkExecutor
import com.yanzhenjie.nohttp.cache.DBCacheStore
import com.yanzhenjie.nohttp.cookie.DBCookieStore
import com.yanzhenjie.nohttp.rest.OnResponseListener
import com.yanzhenjie.nohttp.rest.Request
import com.yanzhenjie.nohttp.rest.RequestQueue
import org.json.JSONObject

object DtHttpClient {
    private var requestQueue: RequestQueue? = null
    /**
     * Codes passed as what to add, so one OnResponseListener can tell which event kind a response
     * belongs to.
     */
    val OPEN_APP = 0
    val CLOSE_APP = 1
    val JUMP_PAGE = 2
    val CUSTOM_EVENT = 3
    /**
     * Returns nothing; each call replaces the queue and reinitializes NoHttp, so requests left in
     * an earlier queue can no longer be reached through add or the cancel methods.
     */
    fun getInstance(context: Context, ip: String) {
        mIp = ip
        requestQueue = NoHttp.newRequestQueue(3)
        Logger.setDebug(true)// 开启NoHttp的调试模式
        Logger.setTag("DtHttpClient")// 设置NoHttp打印Log的TAG。
        NoHttp.initialize(InitializationConfig.newBuilder(context.applicationContext)
                .connectionTimeout(30 * 1000)
                .readTimeout(30 * 1000)
                .cacheStore(                 // 全局缓存配置，此处关闭
                        DBCacheStore(context.applicationContext).setEnable(false)
                ).cookieStore(           // 全局Cookie配置，此处关闭
                        DBCookieStore(context.applicationContext).setEnable(false)
                ).networkExecutor(       // 使用URLConnection做网络层
                        URLConnectionNetworkExecutor()
                )
                .build()
        )
    }

    private var mIp: String? = null
    fun openApp(jsonObject: JSONObject): Request<JSONObject> {
        // All four builders post to this same path; the event kind travels only inside the JSON
        // body.
        val url = mIp + "/v2/customEventDataCollection/happenEvent"
        val request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST)

        // Sends the object's JSON text as the request body.
        request.setDefineRequestBodyForJson(jsonObject)
        return request
    }

    fun closeApp(jsonObject: JSONObject): Request<JSONObject> {
        val url = mIp + "/v2/customEventDataCollection/happenEvent"
        val request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST)

        request.setDefineRequestBodyForJson(jsonObject)

        return request
    }

    fun jumpPage(jsonObject: JSONObject): Request<JSONObject> {

        val url = mIp + "/v2/customEventDataCollection/happenEvent"
        val request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST)
        request.setDefineRequestBodyForJson(jsonObject)
        return request
    }

    fun customEvent(jsonObject: JSONObject): Request<JSONObject> {

        val url = mIp + "/v2/customEventDataCollection/happenEvent"
        val request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST)
        request.setDefineRequestBodyForJson(jsonObject)
        return request
    }

    /**
     * Queues the request, and the listener gets what back in its callbacks; nothing is sent if
     * getInstance never ran.
     */
    fun <T> add(what: Int, request: Request<T>, listener: OnResponseListener<T>) {
        if (requestQueue != null) {
            requestQueue!!.add(what, request, listener)
        }
    }

    /**
     * Cancels requests in the queue whose cancel sign matches sign.
     */
    fun cancelBySign(sign: Any) {
        if (requestQueue != null) {
            requestQueue!!.cancelBySign(sign)
        }
    }

    /**
     * Cancels every request held by the queue, both waiting and running.
     */
    fun cancelAll() {
        if (requestQueue != null) {
            requestQueue!!.cancelAll()
        }
    }
}
