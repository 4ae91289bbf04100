package com.umeng.socialize.bean;

/** Plain stand-in for the Umeng share SDK, which can't be had here: the platforms the app names. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA
}
