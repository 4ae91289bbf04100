/*
 * Gathers device and process facts for the agent. These are exception root causes and trimmed
 * stack traces as JSON, CPU load from /proc counters or from top, total and available memory,
 * storage totals, root status, a device identifier and recent logcat output. The methods that read
 * /proc files, run shell commands or query system services mostly turn a failed read into a zero,
 * false, empty or null result instead of throwing. The only shared state is the cached root flag,
 * which is written under the class lock.
 */
package com.callaria.apm.mobile.agent.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.callaria.apm.mobile.agent.android.Agent;
import com.callaria.apm.mobile.agent.android.logging.Logger2;
import com.callaria.apm.mobile.agent.android.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.UUID;

import org.json.JSONArray;

public class DeviceUtils {
    private static final Logger2 log = LoggerFactory.getLogger();
    /**
     * Follows getCause links recursively and returns the innermost throwable. A throwable with no
     * cause is returned as it is.
     */
    public static Throwable getRootCause(Throwable t) {
        Throwable rootCause = t.getCause();
        if (rootCause != null) {
            return getRootCause(rootCause);
        }
        return t;
    }

    /**
     * Keeps at most 50 frames and then adds a "..." marker, so 60 frames give 50 strings plus
     * "...". Null or empty frames are skipped but still count toward the 50.
     */
    public static JSONArray toJsonArray(StackTraceElement[] framesInfo) {
        JSONArray frames = new JSONArray();
        int max_depth = 50;
        int length = framesInfo.length;
        for (int i = 0; i < length; i++) {
            if (i >= max_depth) {
                frames.put("...");
                break;
            }
            if(framesInfo[i]!=null&&!TextUtils.isEmpty(framesInfo[i].toString())){
                frames.put(framesInfo[i].toString());
            }
        }
        return frames;
    }

    /**
     * Samples total CPU time and this process's CPU time, waits 360 ms, samples again and returns
     * the ratio of the two deltas as a fraction, not a percentage. For example, 9 process ticks
     * over 300 system ticks gives 0.03. If either counter did not advance, including when a failed
     * read yields 0, it returns 0.01.
     */
    public static float getCpuUsage() {
        long startSystemTime = readSystemCpuTime();
        long startProcessTime = readProcessCpuTime();
        AgentUtils.sleep(360);
        long endSystemTime = readSystemCpuTime();
        long endProcessTime = readProcessCpuTime();
        if (endSystemTime > startSystemTime && endProcessTime > startProcessTime) {
            return (float) (endProcessTime - startProcessTime) / (endSystemTime - startSystemTime);
        }
        return 0.01F;
    }

    //top命令获取cpu使用率
    public static int getTopCpuUsage(){
        // Runs top once and parses only its first non-blank line, read as "User N%, System M%...".
        // The text before the first '%' is split on "User", and the text up to the second '%' is
        // split on "System". For "User 12%, System 5%" the result is 12 + 5 = 17. A line of any
        // other shape makes a split or parse throw a RuntimeException, which is caught, so 0 is
        // returned.
        int cpuUsage=0;
        Process process = null;
        StringBuilder sb = new StringBuilder();
        try {
            process = Runtime.getRuntime().exec("top -n 1");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = "";
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() < 1) {
                    continue;
                }
                String[] cpuIndex = line.split("%");
                sb.append("USER:"+ cpuIndex[0]+"\n");
                String[] usr = cpuIndex[0].split("User");
                String[] sys = cpuIndex[1].split("System");
                sb.append("CPU:"+ usr[1].trim() +" length:"+ usr[1].trim().length()+"\n");
                sb.append("SYS:"+ sys[1].trim() +" length:"+ sys[1].trim().length()+"\n");
                int user=Integer.parseInt(usr[1].trim());
                cpuUsage=user+Integer.parseInt(sys[1].trim());
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return cpuUsage;
    }


    /**
     * The first line of /proc/stat starts with "cpu" and two spaces, so splitting on one space
     * leaves an empty token at index 1. Indexes 2 to 8 then hold user, nice, system, idle, iowait,
     * irq and softirq. Their sum, idle included, is the total elapsed CPU time in clock ticks.
     */
    private static long readSystemCpuTime() {
        long systemUptime = 0L;
        String[] cpuInfo = AgentUtils.readFirstLines("/proc/stat", 1);
        if (cpuInfo.length == 1) {
            String[] toks = cpuInfo[0].split(" ");
            if (toks != null && toks.length >= 9) {
                systemUptime = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4]) + Long.parseLong(toks[6]) + Long.parseLong(toks[5]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
            }
        }
        return systemUptime;
    }

    /**
     * Indexes 13 to 16 of /proc/<pid>/stat are utime, stime, cutime and cstime, in clock ticks
     * like readSystemCpuTime. The method returns 0 when the line is missing or too short.
     */
    private static long readProcessCpuTime() {
        long processUptime = 0L;
        String[] cpuInfo = AgentUtils.readFirstLines("/proc/" + android.os.Process.myPid() + "/stat", 1);
        if (cpuInfo.length == 1) {
            String[] toks = cpuInfo[0].split(" ");
            if (toks != null && toks.length >= 17) {
                processUptime = Long.parseLong(toks[13]) + Long.parseLong(toks[14]) + Long.parseLong(toks[15]) + Long.parseLong(toks[16]);
            }
        }
        return processUptime;
    }

    /**
     * The first line of /proc/meminfo reads like "MemTotal: 3809340 kB", so token 1 is the total
     * in kB.
     */
    public static long getTotalMemory() {
        long memoryTotal = 0L;
        String[] memoryInfo = AgentUtils.readFirstLines("/proc/meminfo", 1);
        if (memoryInfo.length == 1) {
            String[] tokens = memoryInfo[0].split("\\s+");
            if (tokens.length >= 2) {
                memoryTotal = Long.valueOf(tokens[1]);
            }
        }
        return memoryTotal;
    }

    /**
     * availMem is in bytes, so dividing by 1024 gives kB, the same unit getTotalMemory returns.
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        long availableMemeory = memoryInfo.availMem;
        return (availableMemeory / 1024);
    }

    /**
     * Returns false for a null context or an empty permission name without asking the package
     * manager.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        int result = pm.checkPermission(permission, context.getPackageName());
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private static volatile Boolean rootCache;

    /**
     * Synchronized so that only one caller runs the file and shell checks. Every later call
     * returns the cached value.
     */
    public static synchronized boolean isRooted() {
        //缓存是否rooted状态
        if (rootCache != null) {
            return rootCache;
        }
        // Starts as true and is reset to false only when neither the Superuser APK nor an
        // executable su binary is found.
        rootCache = true;
        if (!(hasSuperuserApk() || hasSuBinary())) {
            rootCache = false;
        }
        return rootCache;
    }

    private static boolean hasSuperuserApk() {
        try {
            return new File("/system/app/Superuser.apk").exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks /system/bin/su and then /system/xbin/su. A path counts only if the file exists and
     * its ls listing shows it as executable. Any throwable is logged at debug level and treated as
     * not found.
     */
    private static boolean hasSuBinary() {
        try {
            return (new File("/system/bin/su").exists() && isSetuidExecutable("/system/bin/su")) || (new File("/system/xbin/su").exists() && isSetuidExecutable("/system/xbin/su"));
        } catch (Throwable e) {
            if (log.isLevelEnabled(Log.DEBUG)) {
                log.debug(Log.getStackTraceString(e));
            }
            return false;
        }
    }

    /**
     * Character 3 of an ls -l line is the owner execute slot, as in the 's' of "-rwsr-xr-x". Both
     * 's' (setuid) and 'x' count as true. No output, output shorter than 4 characters, or an
     * IOException gives false.
     */
    private static boolean isSetuidExecutable(String path) {
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("ls -l " + path);
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String str = in.readLine();
            if (str != null && str.length() >= 4) {
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x') {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            if (p != null) {
                try {
                    p.destroy();
                } catch (Throwable e) {
                }
            }

        }
    }

    /**
     * Fills byte counts for internal storage from the data directory and for external storage from
     * the primary external directory. When external storage is emulated, the external totals come
     * from secondary volumes through getSecondaryStorageStats instead.
     */
    public static StorageStats getStorageStats(Context ctx) {
        StorageStats storageStats = new StorageStats();
        StatFs internal = new StatFs(Environment.getDataDirectory().getPath());
        long[] sizes = getStatFsSizes(internal);
        storageStats.internalTotal = sizes[0];
        storageStats.internalAvailable = sizes[1];
        String path = Environment.getExternalStorageDirectory().getPath();
        StatFs external = new StatFs(path);
        sizes = getStatFsSizes(external);
        if (Environment.isExternalStorageEmulated()) {
            //the internal dir is emulated into /storage/emulated/0
            if (!path.startsWith("/storage/emulated/")) {
                // This branch is reached only for emulated storage whose path is not under
                // /storage/emulated/, and its sizes then count as internal.
                storageStats.internalTotal += sizes[0];
                storageStats.internalAvailable += sizes[1];
            }
            //find real sdcard
            sizes = getSecondaryStorageStats(ctx);
        }

        storageStats.externalTotal = sizes[0];
        storageStats.externalAvailable = sizes[1];
        return storageStats;
    }

    /**
     * Calls the StorageManager method getVolumePaths through reflection. It sums total and
     * available bytes over the volumes, skipping the primary external directory and any volume
     * whose lowercased folder name is "usb" or starts with "usbdrive". An exception ends the loop
     * and returns the sums gathered so far, which are {0, 0} if it fails before the first volume.
     */
    private static long[] getSecondaryStorageStats(Context mContext) {
        StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        long[] stats = new long[]{0, 0};
        String mExternalDir = Environment.getExternalStorageDirectory().getPath();
        try {
            Method mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
            if (mMethodGetPaths != null) {
                String[] paths = (String[]) mMethodGetPaths.invoke(mStorageManager);
                for (String path : paths) {
                    if (!mExternalDir.equals(path)) {
                        File file = new File(path);
                        String lowerCase = file.getName().toLowerCase();
                        if (!(lowerCase.equals("usb") || lowerCase.startsWith("usbdrive"))) {
                            StatFs extStatFs = new StatFs(path);
                            long[] sizes = getStatFsSizes(extStatFs);
                            stats[0] += sizes[0];
                            stats[1] += sizes[1];
                        }
                    }
                }
            }
        } catch (Exception e) {
            //ignore
        }
        return stats;
    }

    /**
     * Returns {total, available} in bytes. Older releases only offer the int getters, so one
     * factor is widened to long before multiplying. For example, 2,000,000 blocks of 4096 bytes is
     * 8,192,000,000, which would overflow an int.
     */
    private static long[] getStatFsSizes(StatFs statFs) {
        long[] sizes = new long[]{0, 0};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            sizes[0] = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
            sizes[1] = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        } else {

            int blockCount = statFs.getBlockCount();
            int blockSize = statFs.getBlockSize();
            sizes[0] = (long) blockCount * blockSize;

            int availableBlocks = statFs.getAvailableBlocks();
            sizes[1] = (long) availableBlocks * blockSize;
        }

        return sizes;
    }


    /**
     * With READ_PHONE_STATE, tries the telephony device ID combined with ANDROID_ID. If that
     * yields null or empty, it falls back to the Wi-Fi MAC address when ACCESS_WIFI_STATE is
     * granted. The result may still be null.
     */
    public static String getDeviceId2(Context context) {
        String deviceID = null;

        if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceID = telephonyManager.getDeviceId();

            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // The UUID's high 64 bits are ANDROID_ID's hash code, sign-extended. Its low 64 bits
            // are the device ID's hash code shifted into the top 32 bits, which leaves the bottom
            // 32 bits zero. A hash of 5 gives 5 << 32 = 21474836480.
            if (deviceID != null && androidId != null) {
                long higherBits = (long) deviceID.hashCode();
                deviceID = new UUID(androidId.hashCode(), (higherBits << 32)).toString();
            } else {
                // Reached with a device ID but a null ANDROID_ID, so the ID is cleared to null and
                // the Wi-Fi fallback runs.
                if (deviceID != null) {
                    if (androidId != null) {
                        deviceID = androidId;
                    } else {
                        deviceID = null;
                    }
                }
            }
        }

        if ((deviceID == null || deviceID.isEmpty()) && hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                deviceID = wifiInfo.getMacAddress();
            }
        }

        return deviceID;
    }

    public static String getRecentLogcat(Context context, int logLevel) {
        return readLogcat(context, 100, logLevel);
    }

    /**
     * Returns "" when lines is not positive, on API 16 or later, without READ_LOGS, on an
     * IOException, or when nothing was read. Otherwise each line ends in a newline, the text is
     * turned into bytes with the platform charset, and the result of the device info's encode is
     * returned.
     */
    public static String readLogcat(Context context, int lines, int logLevel) {
        String logcatEncrypt = "";

        if (lines <= 0) {
            return logcatEncrypt;
        }

        // logcat is only read below API 16 and with READ_LOGS granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN || !hasPermission(context, "android.permission.READ_LOGS")) {
            return logcatEncrypt;
        }

        StringBuilder logcatInfo = new StringBuilder();
        Process process = null;
        try {
            // -t keeps only the last given number of lines, -d dumps and exits instead of
            // streaming, -v time adds timestamps, and "*:" plus the level sets the filter for all
            // tags.
            String[] cmdArgs = {"logcat", "-t", String.valueOf(lines), "-dv", "time", "*:" + logLevel};
            process = Runtime.getRuntime().exec(cmdArgs);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // Output is read only if ready() is true right away; otherwise the method logs at
            // debug and returns "".
            if (bufferedReader.ready()) {
                while ((line = bufferedReader.readLine()) != null) {
                    logcatInfo.append(line).append("\n");
                }
            } else {
                log.debug("logcat : inputstream is not ready");
            }
        } catch (IOException e) {
            log.debug("error while reading logcat", e);
        } finally {
            if (process != null) {
                try {
                    process.getInputStream().close();
                } catch (IOException e) {
                }
            }
        }

        if (logcatInfo.length() == 0) {
            return logcatEncrypt;
        }

        logcatEncrypt = Agent.getDeviceInfo().encode(logcatInfo.toString().getBytes());

        return logcatEncrypt;
    }
}
