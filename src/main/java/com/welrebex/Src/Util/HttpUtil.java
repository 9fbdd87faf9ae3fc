/*
 * Runs blocking HttpURLConnection work for the game on one shared background thread, one task at a
 * time, and reports each outcome through a callback. Every task opens its connection through open
 * with 10-second connect and read timeouts, so a stalled server delays every queued request behind
 * it. httpRequest and loadRes read the body only on HTTP 200, while getUrlContentLength sends HEAD
 * to learn the size. IOExceptions are logged and turned into a false, null or zero result instead
 * of being thrown.
 */
package com.welrebex.Src.Util;

import android.util.Log;

import com.welrebex.Src.Interface.BiCallBack;
import com.welrebex.Src.Interface.CallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtil {
    private static final String TAG = "HttpUtil";
    //请求在一个后台线程上依次执行，回调也在该线程上（不在UI线程）
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * openConnection does not contact the server; the request goes out at the first
     * getResponseCode, getContentLength or getInputStream call. A malformed url throws
     * MalformedURLException, an IOException the callers catch.
     */
    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        // Both timeouts are in milliseconds, so each wait is capped at 10 seconds.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        return conn;
    }

    /**
     * GET url (params, when not null, is appended as the query string); calls back (true, body)
     * on HTTP 200, else (false, null).
     */
    public static void httpRequest(final String url, final String params, final BiCallBack<Boolean, String> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String data = null;
                try {
                    HttpURLConnection conn = open(params == null ? url : url + "?" + params, "GET");
                    // A non-200 status such as 404 leaves data null, so the callback gets (false,
                    // null) without the body being read.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        data = FileUtil.readFile(in);
                        in.close();
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    Log.d(TAG, "请求失败：" + url + " " + e);
                }
                // The success flag is derived from data, so it is true only when a 200 body was
                // read.
                callback.accept(data != null, data);
            }
        });
    }

    /**
     * HEAD url; calls back the Content-Length (-1 when unknown, 0 when the request fails).
     */
    public static void getUrlContentLength(final String url, final CallBack<Integer> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Starts at 0 so a failed request reports 0, distinct from the -1
                // HttpURLConnection returns for an unknown length.
                int length = 0;
                try {
                    HttpURLConnection conn = open(url, "HEAD");
                    // getContentLength is -1 when the Content-Length header is absent or larger
                    // than an int.
                    length = conn.getContentLength();
                    conn.disconnect();
                } catch (IOException e) {
                    Log.d(TAG, "获取文件大小失败：" + url + " " + e);
                }
                callback.accept(length);
            }
        });
    }

    /**
     * Downloads url into path/fileName (directories made as needed); calls back the file, or null
     * when the download fails.
     */
    public static void loadRes(final String url, final String path, final String fileName, final CallBack<File> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    HttpURLConnection conn = open(url, "GET");
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // The file is created only after a 200, so a failed status leaves no file
                        // behind and reports null.
                        file = FileUtil.createFile(path, fileName);
                        // Passing false truncates any existing file; try-with-resources closes
                        // both streams before disconnect.
                        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, false)) {
                            byte[] buffer = new byte[8192];
                            int n;
                            // read returns -1 at end of stream, and only the n bytes just read are
                            // written, since the last read may fill part of the buffer.
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        }
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    Log.d(TAG, "下载失败：" + url + " " + e);
                    // Reset so the caller never gets a partly written file after an error
                    // mid-download.
                    file = null;
                }
                callback.accept(file);
            }
        });
    }
}
