package com.midanor.statistics.callback

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.midanor.statistics.DtStatistic

/**
 * Watches the app's activities for DtStatistic: the first activity started brings the app to the
 * foreground (openApp), each new page shown counts and reports the page left (jumpApp), and the
 * last activity stopped sends the app to the background (closeApp with the pages shown).
 */
class DtActivityLifecycleCallbacks(private val mDtStatistic: DtStatistic) : Application.ActivityLifecycleCallbacks {

    /** pages shown since the app came to the foreground */
    var mPageNum: Int = 0
    private var mStartedCount = 0
    private var mCurrentPage: String? = null
    private var mPageShownAt = 0L
    private var mIsChangingConfigurations = false

    override fun onActivityStarted(activity: Activity) {
        if (mStartedCount++ == 0 && !mIsChangingConfigurations) {
            mPageNum = 0
            mDtStatistic.openApp()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        val page = activity.javaClass.name
        val referPage = mCurrentPage
        if (page == referPage) {
            return
        }
        val now = System.currentTimeMillis()
        mPageNum++
        if (referPage != null) {
            mDtStatistic.jumpApp(referPage, page, mPageNum, now - mPageShownAt)
        }
        mCurrentPage = page
        mPageShownAt = now
    }

    override fun onActivityStopped(activity: Activity) {
        mIsChangingConfigurations = activity.isChangingConfigurations
        if (mStartedCount > 0 && --mStartedCount == 0 && !mIsChangingConfigurations) {
            mDtStatistic.closeApp(mPageNum)
            mCurrentPage = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
