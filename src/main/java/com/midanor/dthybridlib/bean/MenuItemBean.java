package com.midanor.dthybridlib.bean;

/** One menu entry a page sets on the header: its id (answered on a tap), icon (HybridConfig.MENU_ICON) and text. */
public class MenuItemBean {
    public String id;
    public String iconId;
    public String text;

    public MenuItemBean(String id, String iconId, String text) {
        this.id = id;
        this.iconId = iconId;
        this.text = text;
    }
}
