package com.midanor.dthybridlib;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What pages may ask of the container: the header menu icons by id, the URL schemes it opens. */
public class HybridConfig {

    /** iconId of biz.navigation.setMenu's items → drawable. */
    public static final Map<String, Integer> MENU_ICON;

    /** Schemes other than http(s) that a page may open (other apps, the dialer). */
    public static final List<String> URL_SCHEMES = Collections.unmodifiableList(Arrays.asList("alipays://", "tel:"));

    static {
        Map<String, Integer> icons = new HashMap<>();
        icons.put("share", R.drawable.dthybrid_menu_share);
        icons.put("search", R.drawable.dthybrid_menu_search);
        icons.put("scan", R.drawable.dthybrid_menu_scan);
        icons.put("add", R.drawable.dthybrid_menu_add);
        MENU_ICON = Collections.unmodifiableMap(icons);
    }

    private HybridConfig() {
    }
}
