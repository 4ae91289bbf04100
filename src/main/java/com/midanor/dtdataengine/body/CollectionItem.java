/*
 * Fixes the address, type, title and origin of one collected page in the constructor; no setters
 * change them later.
 */
package com.midanor.dtdataengine.body;

/**
 * Body of favorites/insert: one collected page.
 */
public class CollectionItem {
    private String url;
    private String type;
    private String title;
    private String origin;

    public CollectionItem(String url, String type, String title, String origin) {
        this.url = url;
        this.type = type;
        this.title = title;
        this.origin = origin;
    }
}
