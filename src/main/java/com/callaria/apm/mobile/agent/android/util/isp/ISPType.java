/*
 * Lists network carriers, each with a numeric code from 0 to 10 and a display name, and maps a
 * display name back to its constant; any name that is not listed maps to UNKNOWN.
 */
package com.callaria.apm.mobile.agent.android.util.isp;

public enum ISPType {
    UNKNOWN(0, "未知"),
    CHINA_MOBILE(1, "移动"),
    CHINA_UNICOM(2, "联通"),
    CHINA_TELECOM(3, "电信"),
    CHINA_TIETONG(4, "铁通"),
    EDU(5, "教育网"),
    GWBN(6, "鹏博士"),
    HUASHU(7, "华数"),
    FOUNDER(8, "方正网络"),
    GEHUA(9, "歌华网络"),
    ALIBABA(10, "阿里巴巴");

    private ISPType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    /**
     * The setters change the shared enum constant for the whole process, and getISPTypeByName
     * compares against fixed literals rather than the name field, so a renamed constant is not
     * found by its new name.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    int type;
    String name;

    public static ISPType getISPTypeByName(String name) {
        ISPType type;
        // A switch on a String calls hashCode, so a null name throws NullPointerException;
        // matching is exact, with no trimming.
        switch (name) {
            case "移动":
                type = CHINA_MOBILE;
                break;
            case "联通":
                type = CHINA_UNICOM;
                break;
            case "电信":
                type = CHINA_TELECOM;
                break;
            case "铁通":
                type = CHINA_TIETONG;
                break;
            case "教育网":
                type = EDU;
                break;
            case "鹏博士":
                type = GWBN;
                break;
            case "华数":
                type = HUASHU;
                break;
            case "方正网络":
                type = FOUNDER;
                break;
            case "歌华网络":
                type = GEHUA;
                break;
            case "阿里巴巴":
                type = ALIBABA;
                break;
            default:
                type = UNKNOWN;
                break;
        }
        return type;
    }
}
