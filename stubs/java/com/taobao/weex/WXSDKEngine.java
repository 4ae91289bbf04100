package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the Weex SDK, which can't be had here (its engine is native code): initialize
 * has no engine to start, and registerModule keeps the module classes by name, though no script
 * runs to call them.
 */
public class WXSDKEngine {

    private static final Map<String, Class<? extends WXModule>> sModules = new HashMap<>();

    private WXSDKEngine() {
    }

    public static void initialize(Application application, InitConfig config) {
    }

    /** Registers a module under the name a page's script would use; a name may be taken once. */
    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        if (moduleName == null || moduleClass == null) {
            throw new WXException("a module needs a name and a class");
        }
        synchronized (sModules) {
            Class<? extends WXModule> old = sModules.get(moduleName);
            if (old != null && old != moduleClass) {
                throw new WXException("module " + moduleName + " is already " + old.getName());
            }
            sModules.put(moduleName, moduleClass);
        }
        return true;
    }
}
