package com.umeng.socialize.media;

import android.app.Activity;

/**
 * Plain stand-in for the Umeng share SDK, which can't be had here: the screen a Weibo share
 * returns to. No share comes back here, so it does nothing but be an Activity whose subclasses
 * hook public onStart, onRestart, onStop and onDestory(), the last called from onDestroy.
 */
public class WBShareCallBackActivity extends Activity {

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /** The tear-down hook of the subclasses (the name as the SDK spells it). */
    public void onDestory() {
    }

    @Override
    protected void onDestroy() {
        onDestory();
        super.onDestroy();
    }
}
