/*
 * Maps route names to activities and starts them from URL strings. On first use, routes scans
 * every activity the app's manifest declares and keeps each one whose class carries @Router under
 * each of its names. That map is cached for the rest of the process. open and openForResult both
 * go through resolve, which builds the intent from the URL's host and query, and both return false
 * when no route matches.
 */
package com.midanor.dtrouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.midanor.annotation.Router;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the activity that carries {@code @Router("Name")} for a "router://Name?query" URL. The
 * routes are the manifest's activities with that annotation. The started intent carries the raw
 * URL under KEY_RAW_URL and each query parameter as a string extra of the same name.
 */
public class Routers {

    public static final String KEY_RAW_URL = "com.midanor.dtrouter.KEY_RAW_URL";
    private static final String TAG = "Routers";

    /**
     * Built once by routes and never rebuilt. Routes added to the manifest later in the same
     * process are not seen.
     */
    private static Map<String, Class<? extends Activity>> sRoutes;

    private Routers() {}

    /** Returns false when no activity has the URL's name. */
    public static boolean open(Context context, String url) {
        Intent intent = resolve(context, url);
        if (intent == null) {
            return false;
        }
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * The result comes back to activity.onActivityResult under requestCode.
     */
    public static boolean openForResult(Activity activity, String url, int requestCode) {
        Intent intent = resolve(activity, url);
        if (intent == null) {
            return false;
        }
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    private static Intent resolve(Context context, String url) {
        Uri uri = Uri.parse(url);
        Class<? extends Activity> target = routes(context).get(uri.getHost());
        if (target == null) {
            Log.w(TAG, "no activity for " + url);
            return null;
        }
        Intent intent = new Intent(context, target);
        intent.putExtra(KEY_RAW_URL, url);
        // Opaque URIs such as "mailto:x" throw on getQueryParameterNames, so they get only the raw
        // URL extra.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                // For a repeated parameter, getQueryParameter gives only the first value, so
                // "?k=1&k=2" yields k="1".
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static synchronized Map<String, Class<? extends Activity>> routes(Context context) {
        if (sRoutes == null) {
            Map<String, Class<? extends Activity>> routes = new HashMap<>();
            try {
                ActivityInfo[] activities = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
                // A package that declares no activities gives a null array, which is treated as
                // empty.
                for (ActivityInfo info : activities == null ? new ActivityInfo[0] : activities) {
                    Class<?> cls;
                    try {
                        // A manifest entry whose class can't be loaded is skipped with a warning
                        // instead of failing the whole scan.
                        cls = Class.forName(info.name);
                    } catch (ClassNotFoundException e) {
                        Log.w(TAG, "no class for the declared activity " + info.name);
                        continue;
                    }
                    Router router = cls.getAnnotation(Router.class);
                    if (router != null) {
                        // An activity may list several names; when two activities share a name,
                        // the one scanned later wins.
                        for (String name : router.value()) {
                            routes.put(name, (Class<? extends Activity>) cls);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // The map stays empty here, and since it is then cached, every later open returns
                // false.
                Log.e(TAG, "cannot read the routes", e);
            }
            sRoutes = routes;
        }
        return sRoutes;
    }
}
