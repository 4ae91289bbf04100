/*
 * Maps the exact lowercase strings "always", "auto" and "none" to header icon modes, and any other
 * string to null.
 */
package com.midanor.dthybridlib.internal.bean;

public enum TransparentHeaderMode {
    /**
     * 左右icon始终都存在 图标颜色为白色
     */
    ALWAYS,

    /**
     * 左右侧图标是否存在与页面滑动状态有关
     * 滑到顶部左右icon由left-right变为none(即没有)
     */
    AUTO,

    /**
     * 左右侧始终没有任何icon 标题展示
     */
    NONE;

    /**
     * Matching is case-sensitive, so "Auto" yields null; a null value throws NullPointerException
     * from the string switch.
     */
    public static TransparentHeaderMode get(String value) {
        switch (value) {
            case "always":
                return ALWAYS;
            case "auto":
                return AUTO;
            case "none":
                return NONE;
            default:
                return null;
        }

    }
}
