/*
 * Measures and empties the app's internal cache directory plus the external one when the platform
 * returns it (null when shared storage is unavailable). getTotalCacheSize sums both trees with
 * getFolderSize and turns the byte count into text with getFormatSize. clearAllCache walks the
 * same two roots with deleteDir.
 */
package com.midanor.dtbase.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache folders: their size as settings shows it, and clearing them.
 */
public class DataCleanUtil {

    private DataCleanUtil() {}

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        File external = context.getExternalCacheDir();
        if (external != null) {
            size += getFolderSize(external);
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        File external = context.getExternalCacheDir();
        if (external != null) {
            deleteDir(external);
        }
    }

    /** Deletes what the folder holds; the folder itself stays. */
    private static void deleteDir(File dir) {
        // listFiles gives null for a plain file or an unreadable folder, so there is nothing to
        // walk.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are emptied first because File.delete removes only empty directories; a
                // failed delete is ignored.
                deleteDir(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            // A file passed in directly counts its own length; a missing or unreadable folder
            // counts 0.
            return file.isFile() ? file.length() : 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /** "0K" for nothing, else K, M or G with two decimals. */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Under 1024 bytes reads as "0K". 1536 bytes gives 1.5 KB, which is less than 1 MB, so the
        // result is "1.50K".
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
    }
}
