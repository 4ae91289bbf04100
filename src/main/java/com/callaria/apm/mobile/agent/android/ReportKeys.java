/*
 * Defines the JSON field names used in reported records. dataKey, typeKey, idKey and messageKey
 * are fixed. Every other key has two spellings, a number such as "0" or a descriptive name such as
 * "session_id", and compactKeys picks one when the class is initialized.
 */
package com.callaria.apm.mobile.agent.android;

public class ReportKeys {

    /**
     * These four are compile-time constants, so the compiler copies their values into calling
     * classes; changing one means recompiling those callers.
     */
    public static final String dataKey = "r";
    /**
     * Must stay the same as the "t" literal that AgentStore.getTypeFromJson reads, or stored
     * records will no longer match any parser there.
     */
    public static final String typeKey = "t";
    public static final String idKey = "i";
    public static final String messageKey = "m";
    // Read once when the class is initialized: numeric keys when true, descriptive names otherwise.
    public static boolean compactKeys = false;

    /**
     * Static initializers run in textual order, so compactKeys is already false here and
     * sessionIdKey becomes "session_id". Setting compactKeys to true afterwards changes none of
     * these final fields. Because each ternary reads a non-constant field, these keys are not
     * compile-time constants and callers read them at run time.
     */
    public static final String sessionIdKey = compactKeys ? "0" : "session_id";
    public static final String identifyIdKey = compactKeys ? "1" : "identify_id";
    public static final String userIdKey = compactKeys ? "2" : "user_id";
    public static final String operationInfoIdKey = compactKeys ? "3" : "operation_info_id";
    public static final String envInfoIdKey = compactKeys ? "6" : "env_info_id";
    public static final String threadInfoIdKey = compactKeys ? "8" : "thread_info_id";
    public static final String resourceIdKey = compactKeys ? "10" : "resource_id";
    public static final String dataTimestampKey = compactKeys ? "15" : "data_timestamp";
    public static final String appIdKey = compactKeys ? "19" : "app_id";
    public static final String platformKey = compactKeys ? "20" : "platform";
    public static final String resolutionKey = compactKeys ? "21" : "resolution";
    /**
     * In compact form the numbers are not contiguous, e.g. resolutionKey is "21" and
     * mobileAgentVersionKey is "25". Each number must stay unique, since two keys with the same
     * spelling would overwrite each other in one JSON object.
     */
    public static final String mobileAgentVersionKey = compactKeys ? "25" : "mobile_agent_version";
    public static final String osTypeKey = compactKeys ? "26" : "os_type";
    public static final String osVersionKey = compactKeys ? "27" : "os_version";
    public static final String manufacturerKey = compactKeys ? "28" : "manufacturer";
    public static final String networkTypeKey = compactKeys ? "29" : "network_type";
    public static final String modelKey = compactKeys ? "30" : "model";
    public static final String sdkVersionKey = compactKeys ? "31" : "sdk_version";
    public static final String appNameKey = compactKeys ? "32" : "app_name";
    public static final String appVersionKey = compactKeys ? "33" : "app_version";
    public static final String eventTypeKey = compactKeys ? "36" : "event_type";
    public static final String buttonSelectorKey = compactKeys ? "37" : "button_selector";
    public static final String buttonTextKey = compactKeys ? "39" : "button_text";
    public static final String viewIdKey = compactKeys ? "40" : "view_id";
    public static final String performanceTypeKey = compactKeys ? "41" : "performance_type";
    public static final String resourceCountKey = compactKeys ? "65" : "resource_count";
    public static final String uiTimeKey = compactKeys ? "66" : "ui_time";
    public static final String lifeCycleNameKey = compactKeys ? "67" : "life_cycle_name";
    public static final String lifeCycleTimeKey = compactKeys ? "68" : "life_cycle_time";
    /**
     * In descriptive form each key is the lowercase, underscore-separated field name;
     * totalMemoryKey, for example, is "total_memory", or "69" when compact.
     */
    public static final String totalMemoryKey = compactKeys ? "69" : "total_memory";
    public static final String usedMemoryKey = compactKeys ? "70" : "used_memory";
    public static final String usedCpuKey = compactKeys ? "71" : "used_cpu";
    public static final String totalDiskKey = compactKeys ? "72" : "total_disk";
    public static final String usedDiskKey = compactKeys ? "73" : "used_disk";
    public static final String totalExtDiskKey = compactKeys ? "74" : "total_ext_disk";
    public static final String usedExtDiskKey = compactKeys ? "75" : "used_ext_disk";
    public static final String orientationKey = compactKeys ? "76" : "orientation";
    public static final String supervisorKey = compactKeys ? "77" : "supervisor";
    /**
     * The keys down to isCrashedThreadKey share the "thread" wording; isCrashedThreadKey is "87"
     * when compact and "is_crashed_thread" otherwise.
     */
    public static final String threadIdKey = compactKeys ? "81" : "thread_id";
    public static final String threadNameKey = compactKeys ? "82" : "thread_name";
    public static final String threadPriorityKey = compactKeys ? "83" : "thread_priority";
    public static final String threadStateKey = compactKeys ? "84" : "thread_state";
    public static final String threadStackKey = compactKeys ? "86" : "thread_stack";
    public static final String isCrashedThreadKey = compactKeys ? "87" : "is_crashed_thread";
    public static final String errorTypeKey = compactKeys ? "88" : "error_type";
    public static final String errorMessageKey = compactKeys ? "89" : "error_message";
    public static final String errorStackKey = compactKeys ? "90" : "error_stack";
    /**
     * The compact numbers run from 91 to 99 in declaration order; resourceTypeKey, the last, is
     * "99" when compact and "resource_type" otherwise.
     */
    public static final String httpMethodKey = compactKeys ? "91" : "http_method";
    public static final String resourcePathKey = compactKeys ? "92" : "resource_path";
    public static final String startTimeKey = compactKeys ? "93" : "start_time";
    public static final String endTimeKey = compactKeys ? "94" : "end_time";
    public static final String statusCodeKey = compactKeys ? "95" : "status_code";
    public static final String responseBodyKey = compactKeys ? "96" : "response_body";
    public static final String bytesSentKey = compactKeys ? "97" : "bytes_sent";
    public static final String bytesReceivedKey = compactKeys ? "98" : "bytes_received";
    public static final String resourceTypeKey = compactKeys ? "99" : "resource_type";
}
