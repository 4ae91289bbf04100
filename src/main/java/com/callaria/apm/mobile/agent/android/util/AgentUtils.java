/*
 * Static helpers used across the agent: sleeping, density-based dp/px conversion, reading a whole
 * stream or a range of file lines, stripping the query from a URL, a shared Random, capturing the
 * caller's stack trace without agent frames, rounding floats, zlib-compressing a string, choosing
 * a cache directory and turning Android log levels into letters. Apart from the single Random
 * instance the methods keep no shared state, so they can be called in any order.
 */
package com.callaria.apm.mobile.agent.android.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.Deflater;

import org.json.JSONArray;

import com.callaria.apm.mobile.agent.android.AgentLog;
import com.callaria.apm.mobile.agent.android.logging.LoggerFactory;

/**
 * Utils
 */
public class AgentUtils {
    /**
     * An interrupt ends the sleep early; the interrupt flag is set again so code higher up can
     * still see it.
     */
    public static void sleep(long milis) {
        try {
            Thread.sleep(milis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.625 gives 26.25 + 0.5, which truncates to 26.
        return (int) (dp * scale + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Reads until read returns -1 and joins everything into one string decoded with the platform
     * default charset; the stream is left open for the caller to close.
     */
    public static String readStream(InputStream is) {
        int n = 0;
        char[] buffer    = new char[8192];          // To hold stream contents
        StringBuilder sb = new StringBuilder();     // To accumulate contents

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        try {
            while (n >= 0) {
                // Read a buffer of characters, append to contents, and try again
                if (0 <= (n = reader.read(buffer))) {
                    sb.append(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            throw AgentUtils.<RuntimeException>sneakyThrow(e);
        }
        return sb.toString();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the unchecked cast never fails
        // and the original checked exception propagates as it is; the return type only lets
        // callers write throw.
        throw (T) thrown;
    }

    /**
     * Convert a URL to a string with only the scheme, host, port and path ... so the query is removed
     */
    public static String getUrlWithoutQuery(String url) {
        if (url != null) {
            URL urlObj;
            try {
                urlObj = new URL(url);
            } catch (MalformedURLException e) {
                // Input that cannot be parsed yields null, the same as null input.
                return null;
            }
            StringBuffer sb = new StringBuffer();
            sb.append(urlObj.getProtocol()).append("://");
            sb.append(urlObj.getHost());
            if (urlObj.getPort() != -1) {
                sb.append(":").append(urlObj.getPort());
            }
            sb.append(urlObj.getPath());
            return sb.toString();
        }
        return null;
    }

    /**
     * Every caller of getRandom gets this one instance; java.util.Random is safe to share between
     * threads.
     */
    final private static Random random = new Random();

    public static Random getRandom() {
        return random;
    }

    public static JSONArray getStackTraceArray() {
        JSONArray stack = new JSONArray();
        int numFrames = 0;
        // The raw trace starts with frames for getStackTrace and this method; isAgentFrame drops
        // those and every frame in the agent's own package, so the first kept entry is the first
        // caller outside the agent.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (int i = 0; i < stackTrace.length; i++) {
            StackTraceElement element = stackTrace[i];
            if (isAgentFrame(element)) {
                continue;
            }

            stack.put(element.toString());
            numFrames++;
            // Only kept frames count toward the cap, so at most 100 entries are returned however
            // deep the stack is.
            if (numFrames >= 100) {
                break;
            }
        }
        return stack;
    }

    private static boolean isAgentFrame(StackTraceElement element) {
        String className = element.getClassName();
        String method = element.getMethodName();
        if (className.startsWith("com.callaria.apm.mobile")) {
            return true;
        }
        if (className.startsWith("dalvik.system.VMStack") && method.startsWith("getThreadStackTrace")) {
            return true;
        }
        if (className.startsWith("java.lang.Thread") && method.startsWith("getStackTrace")) {
            return true;
        }
        return false;
    }

    /**
     * Round a float according to the specified number of decimal places
     */
    public static float roundFloat(float f, int decimalPlaces) {
        // new BigDecimal(float) uses the float's exact binary value, so a value stored slightly
        // below a half, such as 2.675f, may round down at two places, and converting back to float
        // can lose the exact decimal again.
        BigDecimal bd = new BigDecimal(f);
        bd = bd.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    /**
     * Compresses the string's default-charset bytes with a default-level zlib Deflater and returns
     * all of the output; the input must be non-null.
     */
    public static byte[] deflate(String deflatee) {
        Deflater deflater = new Deflater();
        deflater.setInput(deflatee.getBytes());
        // finish must be called before the loop so that deflate flushes all remaining data and
        // finished() eventually becomes true.
        deflater.finish();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] buff = new byte[8192];
        while (!deflater.finished()) {
            int deflated = deflater.deflate(buff);
            // A call that yields no bytes is only logged; the loop keeps going until finished()
            // reports completion.
            if (deflated <= 0) {
                LoggerFactory.getLogger().e("HTTP request contains an incomplete payload");
            }
            baos.write(buff, 0, deflated);
        }

        // end frees the native zlib memory held by this Deflater.
        deflater.end();

        return baos.toByteArray();
    }

    /**
     * Get a usable cache directory (external if available, internal otherwise).
     * @param context
     *            The context to use
     * @return The cache dir
     */
    public static String getDiskCacheDir(Context context) {
        // Check if media is mounted or storage is built-in, if so, try and use external cache dir
        // otherwise use internal cache dir
        try {
            // The external cache is used when storage is mounted or not removable, and the
            // internal cache otherwise; if getExternalCacheDir returns null, the resulting
            // exception is caught and null is returned.
            String cachePath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                    !Environment.isExternalStorageRemovable() ? context.getExternalCacheDir().getPath() : context.getCacheDir().getPath();
            return cachePath;
        } catch (Exception e) {
            AgentLog.getInstance().log("agent.connect", "getDiskCacheDir error");
            return null;
        }
    }

    /**
     * Levels other than the five listed, such as ASSERT, give an empty string.
     */
    public static String getLogLevelLetter(int level) {
        String letter = "";
        switch (level) {
            case Log.VERBOSE:
                letter = "V";
                break;
            case Log.DEBUG:
                letter = "D";
                break;
            case Log.INFO:
                letter = "I";
                break;
            case Log.WARN:
                letter = "W";
                break;
            case Log.ERROR:
                letter = "E";
        }
        return letter;
    }

    /**
     * Here maxLines acts as a count: readFirstLines(p, 5) returns at most the first 5 lines, and
     * maxLines 0 returns the whole file.
     */
    public static String[] readFirstLines(String filePath, int maxLines)  {
        return readLinesRange(filePath, 0, maxLines);
    }

    public static String[] readLinesRange(String filePath, int startLine, int endLine)
    {
        if((startLine < 0) || (endLine < 0))
        {
            return new String[0];
        }

        List<String> lines = new ArrayList<String>();
        BufferedReader bufferedReader = null;
        int lineIndex = 0, linesReadCount = 0;

        try {
            bufferedReader = new BufferedReader(new FileReader(filePath), 2048);
            String line = bufferedReader.readLine();

            while(line != null) {

                // 跳过起始行之前的行
                if((++lineIndex) < startLine)
                {
                    line = bufferedReader.readLine();
                    continue;
                }

                // 读取到足够行数
                if((endLine != 0) && linesReadCount >= endLine)
                {
                    line = bufferedReader.readLine();
                    continue;
                }

                lines.add(line);
                linesReadCount++;

                line = bufferedReader.readLine();
            }
        } catch(IOException e) {

        } finally {
            // 释放资源
            if(bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch(IOException e) {
                }
            }
        }

        return lines.toArray(new String[lines.size()]);
    }
}
