/*
 * Listens for network-change broadcasts, works out whether a Wi-Fi or mobile network is connected,
 * and when one is, calls queryDb on the DtStatistic passed in. Below API 21 it looks up
 * NetworkInfo for each of the two types; on newer versions it scans every network from
 * allNetworks.
 */
package com.midanor.statistics.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import com.midanor.statistics.DtStatistic
import com.midanor.statistics.utils.DtLog

class NetWorkStateReceiver(private val mDtStatistic: DtStatistic) : BroadcastReceiver() {
    private val TAG = "NetWorkStateReceiver"
    /**
     * Only onReceive writes this, and only when context is non-null, so a null context leaves the
     * previous result in place.
     */
    private var isConnected: Boolean = false

    override fun onReceive(context: Context?, intent: Intent?) {
        DtLog.d(TAG, "网络状态发生变化")
        if (context != null) {
            val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            //判断网络是否已连接
            if (Build.VERSION.SDK_INT < 21) {
                val wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                val dataNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                // A null NetworkInfo for either type counts as not connected through the safe
                // call, so a device without Wi-Fi still passes on mobile data alone.
                isConnected = if (wifiNetworkInfo?.isConnected == true) {
                    DtLog.d(TAG, "WIFI或移动数据已连接")
                    true
                } else if (dataNetworkInfo?.isConnected == true) {
                    DtLog.d(TAG, "WIFI或移动数据已连接")
                    true
                } else {
                    false
                }
            } else {
                val allNetworks = connMgr.allNetworks
                isConnected = false
                if (allNetworks == null || allNetworks.isEmpty()) {
                    isConnected = false
                }
                // Only Wi-Fi and mobile networks count, and any connected match sets isConnected,
                // whatever its position in allNetworks.
                allNetworks.map { network -> connMgr.getNetworkInfo(network) }
                        .filter { networkInfo ->
                                    networkInfo.typeName!!.contentEquals("WIFI")
                                            || networkInfo.typeName!!.contentEquals("MOBILE")
                                }
                        .forEach { if (it.isConnected) isConnected = true }
            }
            // isConnected is recomputed on every broadcast, so a broadcast that matches no
            // network counts as offline.
            if (isConnected) {
                // Nothing compares this with the earlier state, so every broadcast that finds a
                // connection triggers a query, including repeated ones while already online.
                mDtStatistic.queryDb()
            }
        }
    }


}
