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
    private var isConnected: Boolean = false

    override fun onReceive(context: Context?, intent: Intent?) {
        DtLog.d(TAG, "网络状态发生变化")
        if (context != null) {
            val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            //判断网络是否已连接
            if (Build.VERSION.SDK_INT < 21) {
                val wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                val dataNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                isConnected = if (wifiNetworkInfo.isConnected) {
                    DtLog.d(TAG, "WIFI或移动数据已连接")
                    true
                } else if (dataNetworkInfo.isConnected) {
                    DtLog.d(TAG, "WIFI或移动数据已连接")
                    true
                } else {
                    false
                }
            } else {
                val allNetworks = connMgr.allNetworks
                if (allNetworks == null || allNetworks.isEmpty()) {
                    isConnected = false
                }
                // Only Wi-Fi and mobile networks count, and each match overwrites isConnected, so
                // the state of the last match in allNetworks order wins.
                allNetworks.map { network -> connMgr.getNetworkInfo(network) }
                        .filter { networkInfo ->
                                    networkInfo.typeName!!.contentEquals("WIFI")
                                            || networkInfo.typeName!!.contentEquals("MOBILE")
                                }
                        .forEach { isConnected = it.isConnected }
            }
            // isConnected keeps its value between broadcasts, so a broadcast that matches no
            // network reuses the previous result.
            if (isConnected) {
                mDtStatistic.queryDb()
            }
        }
    }


}
