/*
 * Keys for user-facing texts in a resource bundle. AllowBackHandler looks up the literal
 * "allowback", which equals allowBackKey. These compile-time constants are copied into calling
 * classes.
 */
package com.callaria.apm.mobile.agent.android;

public class MessageKeys {

    public static final String netErrorKey = "neterror";
    public static final String connectErrorKey = "connecterror";
    public static final String allowBackKey = "allowback";
    public static final String memoryLowKey = "memorylow";
    public static final String inputCodeKey = "inputcode";
    public static final String sureKey = "sure";
    public static final String cancelKey = "cancel";
    public static final String inputVerificationCodeKey = "inputverificationcode";
    public static final String severErrorKey = "severerror";
    public static final String timeoutKey = "timeout";
}
