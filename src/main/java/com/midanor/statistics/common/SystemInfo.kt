package com.midanor.statistics.common

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import org.json.JSONException
import org.json.JSONObject

/**
 * Builds the JSON body of each statistics event. All events go to one collector address, so
 * "eventId" tells them apart (openApp, closeApp, jumpPage, login, loginOut, or the custom event's
 * own id). Every body carries the app key, the device, the user, the time and the caller's map
 * under "params"; each event adds its own fields.
 */
@SuppressLint("StaticFieldLeak")
object SystemInfo {

    private var mContext: Context? = null
    private var appKey: String = ""
    /** the logged-in user: set by getInstance and login, cleared by loginOut */
    private var username: String? = null

    fun getInstance(context: Context, appKey: String, username: String?): SystemInfo {
        this.mContext = context.applicationContext
        this.appKey = appKey
        this.username = username
        return this
    }

    @Throws(JSONException::class)
    fun generateCustomEvent(eventId: String, entryMap: Map<String, Any>): JSONObject {
        return event(eventId, entryMap)
    }

    @Throws(JSONException::class)
    fun generateOpenApp(districtId: String?, entryMap: Map<String, Any>?): JSONObject {
        return event("openApp", entryMap).putOpt("districtId", districtId)
    }

    @Throws(JSONException::class)
    fun generateCloseApp(districtId: String?, pageNum: Int, entryMap: Map<String, Any>?): JSONObject {
        return event("closeApp", entryMap).putOpt("districtId", districtId).put("pageNum", pageNum)
    }

    @Throws(JSONException::class)
    fun generateJumpPage(referUrl: String, toUrl: String, currentPageNum: Int, activeTime: Long): JSONObject {
        return event("jumpPage", null)
                .put("referUrl", referUrl)
                .put("toUrl", toUrl)
                .put("pageNum", currentPageNum)
                .put("activeTime", activeTime)
    }

    /** the user logs in: this and later events carry the new username */
    @Throws(JSONException::class)
    fun generateLogin(districtId: String?, username: String, entryMap: Map<String, Any>?): JSONObject {
        this.username = username
        return event("login", entryMap).putOpt("districtId", districtId)
    }

    /** the user logs out: this event still carries the username, later ones none */
    @Throws(JSONException::class)
    fun generateLoginOut(pageNum: Int, entryMap: Map<String, Any>?): JSONObject {
        val json = event("loginOut", entryMap).put("pageNum", pageNum)
        username = null
        return json
    }

    private fun event(eventId: String, entryMap: Map<String, Any>?): JSONObject {
        val context = mContext
        val json = JSONObject()
                .put("eventId", eventId)
                .put("appKey", appKey)
                .putOpt("username", username)
                .put("happenTime", System.currentTimeMillis())
                .put("machine", Build.MODEL)
                .put("manufacturer", Build.MANUFACTURER)
                .put("operatingSystem", "Android " + Build.VERSION.RELEASE)
                .put("params", if (entryMap == null) JSONObject() else JSONObject(entryMap))
        if (context != null) {
            val metrics = context.resources.displayMetrics
            json.putOpt("deviceKey", Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
                    .putOpt("version", context.packageManager.getPackageInfo(context.packageName, 0).versionName)
                    .put("resolution", "${metrics.heightPixels}*${metrics.widthPixels}")
                    .put("network", network(context))
        }
        return json
    }

    /** wifi, mobile, or "" when there is no connection */
    @Suppress("DEPRECATION")
    private fun network(context: Context): String {
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = connMgr.activeNetworkInfo
        return when {
            info == null || !info.isConnected -> ""
            info.type == ConnectivityManager.TYPE_WIFI -> "wifi"
            else -> "mobile"
        }
    }
}
