/*
 * Byte counts for internal and external storage, filled in by DeviceUtils.getStorageStats.
 */
package com.callaria.apm.mobile.agent.android.util;

public class StorageStats {
    public long internalTotal;
    public long internalAvailable;
    public long externalTotal;
    public long externalAvailable;
}
