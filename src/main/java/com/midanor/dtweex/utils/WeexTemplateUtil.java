/*
 * Opens one of two router targets from a template index: index 0 and any value outside 1 to 4,
 * such as -1 or 5, go to MainActivity, while 1 through 4 go to HZMainActivity.
 */
package com.midanor.dtweex.utils;

import android.content.Context;

import com.midanor.dtrouter.Routers;

public class WeexTemplateUtil {
    /**
     * 切换不同的模板页面
     *
     * @param context
     * @param index   获取不到模板就默认为第一套H5+RN页面
     */
    public static void switchTemplate(Context context, int index) {
        int templateIndex = index;
        switch (templateIndex) {
            case 0:
                Routers.open(context, "router://MainActivity");
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                Routers.open(context, "router://HZMainActivity");
                break;
            default:
                Routers.open(context, "router://MainActivity");
                break;
        }
    }
}
