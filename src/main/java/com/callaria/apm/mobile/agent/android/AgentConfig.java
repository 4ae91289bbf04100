/*
 * Mutable holder of agent settings with defaults: SSL, crash reporting and location service are
 * on, while WiFi-only reporting, response-body capture and the float window are off. Callers fill
 * it before start. When the agent implementation is constructed, it overwrites the language with
 * the device locale and stores the screen width and height in the upload level bounds. buildUrl
 * then turns the key and language into query parameters.
 */
package com.callaria.apm.mobile.agent.android;

import java.util.HashMap;

/**
 * Holds configuration data for the agent.
 *
 */
public class AgentConfig {
    private static final String DEFAULT_COLLECTOR_ADDRESS = "203.0.113.10:1010";
    public static final String DEFAULT_WEB_HOST = "web.example";

    private String applicationKey;
    private String profileId;
    private boolean reportViaWiFiOnly = false;
    private String collectorAddress = DEFAULT_COLLECTOR_ADDRESS;
    private String webCollectorAddress = DEFAULT_WEB_HOST;
    private boolean useSsl = true;
    private boolean enableLocationService = true;
    private boolean enableHttpResponseBodyCapture = false;
    private boolean enableCrashReporting = true;
    private String applicationVersion = null;
    /**
     * Default upload log level; setUploadLogLevel stores any int without a range check.
     */
    private int uploadLogLevel = 4;
    private boolean floatWindowEnabled = false;
    /**
     * Stays null unless set; with a null profile no user record is queued at startup.
     */
    private HashMap<String, String> profile;
    /**
     * Null until set; when non-null at startup it is copied into the session details and an
     * identify record is queued for harvest.
     */
    private String identifyId;
    /**
     * Holds the display width in pixels once the agent has collected session info; 0 before that.
     */
    private int uploadLevelMin;
    /**
     * Holds the display height in pixels once session info is collected; 0 before that.
     */
    private int uploadLevelMax;
    /**
     * Replaced by Locale.getDefault().toString() when the agent implementation is constructed, so
     * a value set earlier does not last past that point.
     */
    private String language;

    public String getIdentifyId() {
        return identifyId;
    }

    public void setIdentifyId(String identifyId) {
        this.identifyId = identifyId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getUploadLevelMin() {
        return uploadLevelMin;
    }

    public void setUploadLevelMin(int uploadLevelMin) {
        this.uploadLevelMin = uploadLevelMin;
    }

    public int getUploadLevelMax() {
        return uploadLevelMax;
    }

    public void setUploadLevelMax(int uploadLevelMax) {
        this.uploadLevelMax = uploadLevelMax;
    }

    /**
     * Returns the application token assigned to the application.
     *
     * @return The application token.
     */
    public String getApplicationKey() {
        return applicationKey;
    }

    public void setApplicationKey(String appToken) {
        this.applicationKey = appToken;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getCollectorAddress() {
        return collectorAddress;
    }

    public void setCollectorAddress(String collectorAddress) {
        this.collectorAddress = collectorAddress;
    }

    /**
     * If true, use SSL for all interactions with the collector.
     *
     * @return true If SSL communications are enabled. Default is true.
     */
    public boolean isUseSsl() {
        return useSsl;
    }

    public void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    public boolean isFloatWindowEnabled() {
        return floatWindowEnabled;
    }

    public void setFloatWindowEnabled(boolean floatWindowEnabled) {
        this.floatWindowEnabled = floatWindowEnabled;
    }

    public boolean isReportViaWiFiOnly() {
        return reportViaWiFiOnly;
    }

    public void setReportViaWiFiOnly(boolean reportViaWiFiOnly) {
        this.reportViaWiFiOnly = reportViaWiFiOnly;
    }

    public boolean isEnableLocationService() {
        return enableLocationService;
    }

    public void setEnableLocationService(boolean enableLocationService) {
        this.enableLocationService = enableLocationService;
    }


    public String getWebHost() {
        return webCollectorAddress;
    }

    public void setWebCollectorAddress(String webCollectorAddress) {
        this.webCollectorAddress = webCollectorAddress;
    }

    public boolean isEnableCrashReporting() {
        return enableCrashReporting;
    }

    public void setEnableCrashReporting(boolean enableCrashReporting) {
        this.enableCrashReporting = enableCrashReporting;
    }

    /**
     * Null until set.
     */
    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public int getUploadLogLevel() {
        return uploadLogLevel;
    }

    public void setUploadLogLevel(int uploadLogLevel) {
        this.uploadLogLevel = uploadLogLevel;
    }

    public boolean isEnableHttpResponseBodyCapture() {
        return enableHttpResponseBodyCapture;
    }

    public void setEnableHttpResponseBodyCapture(boolean enableHttpResponseBodyCapture) {
        this.enableHttpResponseBodyCapture = enableHttpResponseBodyCapture;
    }


    /**
     * Values are appended as they are, with no encoding, and a null key or language becomes the
     * text "null". Example: path "/x", key "k" and language "en_US" give "/x?appId=k&lang=en_US".
     */
    public String buildUrl(String path) {
        return path + "?appId=" + getApplicationKey() + "&lang=" + getLanguage();
    }

    public HashMap<String,String> getProfile() {
        return profile;
    }

    /**
     * Stores the caller's map itself, so later changes to that map show up in getProfile.
     */
    public void setProfile(HashMap<String, String> profile) {
        this.profile = profile;
    }
}
