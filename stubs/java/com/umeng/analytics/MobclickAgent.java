package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Plain stand-in for the Umeng analytics SDK, which can't be had here: events are neither kept nor
 * sent anywhere.
 */
public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }
}
