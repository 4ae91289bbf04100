/*
 * Groups file and HTTP helpers for the agent. downloadFile fetches a URL into a file through
 * readStream, and writeLog appends text to a log file in the disk cache directory.
 * getAvailableBlocks2 and getFileSize report partition and file sizes. uploadFile posts a file as
 * multipart form data and reports the outcome as UPLOAD_SUCCESS or UPLOAD_FAILURE. downloadFile,
 * getFileSize and readStream pass checked exceptions out unchanged through rethrowUnchecked, while
 * writeLog and uploadFile print exceptions and carry on.
 */
package com.callaria.apm.mobile.agent.android.util;

import android.os.StatFs;
import android.util.Log;

import com.callaria.apm.mobile.agent.android.ActivityHolder;
import com.callaria.apm.mobile.agent.android.AgentLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

public class FileUtil {
    private static final String LOG_TAG = "uploadFile";
    /**
     * Used in milliseconds for both the connect and read timeouts in uploadFile; 100,000,000 ms is
     * about 27.8 hours.
     */
    private static final int TIOMEOUT = 100000000;
    /**utf-8文件*/
    private static final String CHARSET = "utf-8";
    /**上传地址*/
    public static final String SCREEN_CAPTURE_URL = "http://203.0.113.37:1010/mobile/v1/image";
    /**上传成功*/
    public static final String UPLOAD_SUCCESS = "1";
    /**上传失败*/
    public static final String UPLOAD_FAILURE = "0";

    /**
     * Reads the whole response body into memory first, then creates the directory if it is missing
     * and writes the bytes. mkdir creates only the last directory level, so if a parent is
     * missing, opening the output file throws.
     */
    public static void downloadFile(String httpUrl, String fileName, String dirName) {
        try {
            URL url = new URL(httpUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            InputStream inputStream = null;
            FileOutputStream fos = null;
            try {
                conn.setConnectTimeout(3 * 1000);
                conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
                inputStream = conn.getInputStream();
                byte[] getData = readStream(inputStream);

                File fileDir = new File(dirName);
                if (!fileDir.exists()) {
                    fileDir.mkdir();
                }
                File file = new File(fileDir + File.separator + fileName);
                fos = new FileOutputStream(file);
                fos.write(getData);
            } finally {
                // The nested finally blocks close the file, then the response stream, then
                // disconnect, so each later step still runs if an earlier close throws.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                }
            }

            System.out.println("info:" + url + " download success");

        } catch (Throwable throwable) {
            // Rethrows the original exception, checked or not, so callers see for example an
            // IOException rather than a wrapper. The throw keyword only satisfies the compiler,
            // because rethrowUnchecked never returns.
            throw rethrowUnchecked(throwable);
        }

    }


    /**
     * Appends content to uyun_log.txt in the cache directory of the current activity, creating the
     * file on first use.
     */
    public static void writeLog(String content) {

        String path = AgentUtils.getDiskCacheDir(ActivityHolder.getInstance().getActivity());

        // A null directory logs a message, and the content is dropped.
        if (path == null) {
            AgentLog.getInstance().info(AgentConstants.CONNECT_TAG, "内存不足");
            return;
        } else path += "/uyun_log.txt";
        if (path != null) {
            byte[] temp = content.getBytes();
            File f = new File(path);
            if (!f.exists()) {
                try {
                    f.createNewFile();// 不存在则创建
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }

            // The threshold is a block count, not bytes: 1024 * 1024 blocks of 4096 bytes each
            // means less than 4 GiB free. Below it, the log file is deleted and recreated empty,
            // and this content is not written; otherwise the content is appended.
            if (getAvailableBlocks2(f) < 1024 * 1024) {
                f.delete();
                if (!f.exists()) {
                    try {
                        f.createNewFile();// 不存在则创建
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                FileWriter fw = null;
                try {
                    // The true flag opens the file in append mode; FileWriter encodes with the
                    // platform default charset.
                    fw = new FileWriter(path, true);
                    fw.write(content);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fw != null) {// 关闭文件输出流，释放系统资源
                        try {
                            fw.close();
                        } catch (IOException e) {

                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /** 获取指定文件所在分区的可用块数 */

    public static long getAvailableBlocks2(File f) {

        // StatFs reports on the partition that holds this path, so the result is that partition's
        // free block count, not the file's own size.
        String path = f.getPath();

        StatFs stat = new StatFs(path);

        long res = stat.getAvailableBlocks();//剩余可用块数

        return res;
    }

    /**
     * 取得文件大小
     */
    public static long getFileSize(File f) {
        // The size comes from FileInputStream.available(), which for a local file is the number of
        // bytes left to read, here the whole file. A missing file is created empty and 0 is
        // returned, so calling this can create the file.
        try {

            long size = 0;

            if (f.exists()) {

                FileInputStream fis = null;

                fis = new FileInputStream(f);

                try {
                    size = fis.available();
                } finally {
                    fis.close();
                }

            } else {

                f.createNewFile();

                System.out.println("文件不存在");
            }
            return size;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    public static byte[] readStream(InputStream inputStream) {
        try {

            // Copies in 1024-byte chunks until read returns -1. The input stream is not closed
            // here, so the caller owns it, as downloadFile does.
            byte[] buffer = new byte[1024];

            int len = 0;

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            while ((len = inputStream.read(buffer)) != -1) {

                bos.write(buffer, 0, len);

            }

            bos.close();

            return bos.toByteArray();
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    public static String uploadFile(File file, String filePath) {
        // A new random UUID per request marks the part edges; the boundary must not occur inside
        // the file bytes, which a random UUID makes very unlikely.
        String BOUNDARY = UUID.randomUUID().toString();// 边界标识 随机生成
        String CONTENT_TYPE = "multipart/form-data";// 内容类型
        HttpURLConnection conn = null;
        try {
            URL url = new URL(SCREEN_CAPTURE_URL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(TIOMEOUT);
            conn.setConnectTimeout(TIOMEOUT);
            conn.setDoInput(true); //允许输入流
            conn.setDoOutput(true); // 允许输出流
            conn.setUseCaches(false);  //不允许使用缓存
            conn.setRequestMethod("POST"); //请求方式
            conn.setRequestProperty("Charset", CHARSET);  //设置编码
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
            // A null file sends nothing and returns UPLOAD_FAILURE; any exception is printed and
            // also ends in UPLOAD_FAILURE.
            if (file != null) {
                /** * 当文件不为空时执行上传 */
                OutputStream outputSteam = conn.getOutputStream();
                DataOutputStream dos = new DataOutputStream(outputSteam);
                try {
                    StringBuffer sb = new StringBuffer();
                    // The file goes as the one part of the multipart body, between boundaries.
                    sb.append("--").append(BOUNDARY).append("\r\n");
                    sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
                            .append(file.getName()).append("\"\r\n");
                    // The part headers end with an empty line (\r\n\r\n), and the raw file bytes
                    // follow it.
                    sb.append("Content-Type: application/octet-stream; charset=").append(CHARSET).append("\r\n\r\n");
                    dos.write(sb.toString().getBytes(CHARSET));
                    InputStream is = new FileInputStream(file);
                    try {
                        byte[] bytes = new byte[1024];
                        int len = 0;
                        while ((len = is.read(bytes)) != -1) {
                            dos.write(bytes, 0, len);
                        }
                    } finally {
                        is.close();
                    }
                    // The closing delimiter is the boundary with a trailing "--", preceded by the
                    // line break that ends the file data.
                    dos.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(CHARSET));
                } finally {
                    dos.close();
                }

                // Only status 200 counts as success. Any other code, including other 2xx codes,
                // falls through to UPLOAD_FAILURE after the connection is disconnected.
                int res = conn.getResponseCode();  //获得响应状态
                Log.e(LOG_TAG, "response code:" + res);
                if (res == 200) return UPLOAD_SUCCESS;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return UPLOAD_FAILURE;
    }

    // 原样抛出受检异常，无需在方法上声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Type erasure turns the cast into a no-op, and T is inferred as RuntimeException at each
        // call site, so a checked exception escapes without a throws clause.
        throw (T) thrown;
    }
}
