/*
 * Wraps HttpURLConnection for the SDK's network calls: JSON POSTs, a plain GET, account-agent GET
 * and POST requests that carry session and device headers, and file downloads. The blocking
 * helpers do the I/O and return the body, or null on failure. The async methods run those helpers
 * on NPExecutor's network or disk executor and post the outcome to IUtils.getMainHandler(), so
 * caller callbacks run on the main thread. Only status 200 counts as success, and each connection
 * is disconnected in a finally block once its request ends.
 */
package com.netease.npsdk.sh.tool;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPExecutor;
import com.netease.npsdk.common.CommonCallback;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.GetDeviceId;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

public class HttpUtils {

    static Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Sends json as a blocking POST with 3-second connect and read timeouts and returns the UTF-8
     * body. Any other status or any exception yields null. Android refuses network I/O on the main
     * thread, so call this from a worker thread.
     */
    public static String postRequest(String path,
                                     String json) {
        String result = null;
        byte[] b = json.getBytes();
        HttpURLConnection con = null;
        try {

            LogHelper.log(path);

            URL url = new URL(path);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setReadTimeout(3000); // 设置超时的时间
            con.setConnectTimeout(3000);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            con.setRequestProperty("accept", "application/json");
            // Content-Length is the byte count of the encoded body, not the character count, so
            // non-ASCII text makes it larger than json.length().
            con.setRequestProperty("Content-Length", String.valueOf(b.length));
            OutputStream outStream = con.getOutputStream();
            outStream.write(b);
            outStream.flush();
            // The whole body must be written before getResponseCode, which completes the request
            // and reads the status line.
            outStream.close();
            // 获取服务器返回过来的状态码 如果为200代表请求成功
            int responseCode = con.getResponseCode();
            // A non-200 status skips reading entirely and leaves result null; the error stream is
            // never read.
            if (responseCode == 200) {
                InputStream mIs = con.getInputStream();
                result = streamToString(mIs); // 将流转换为字符串。
            }
            LogHelper.log("responseCode:" + responseCode);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }

        LogHelper.log("result:" + result);
        return result;
    }

    /**
     * Runs the same POST as postRequest on the network executor, adding caller headers first.
     * Exactly one callback method is posted to the main thread. On 200 it is onNetworkSuccess with
     * the body, which may still be null if decoding failed. Otherwise it is onNetworkFailure with
     * null, because result is only assigned inside the 200 branch.
     */
    public static void httpPostAsync(final String path,
                                     final Map<String, String> header,
                                     final String json,
                                     final HttpCallback callback) {

        NPExecutor.getNetworkIO().execute(new Runnable() {
            public void run() {
                String result = null;

                LogHelper.log("body:" + json);
                byte[] b = json.getBytes();
                HttpURLConnection con = null;
                try {

                    LogHelper.log(path);

                    URL url = new URL(path);
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    con.setReadTimeout(3000); // 设置超时的时间
                    con.setConnectTimeout(3000);
                    con.setDoOutput(true);
                    // Caller headers go in before the fixed ones, so a caller-supplied
                    // Content-Type, accept or Content-Length is replaced by the lines below.
                    addHeader(con, header);
                    con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    con.setRequestProperty("accept", "application/json");
                    con.setRequestProperty("Content-Length", String.valueOf(b.length));
                    OutputStream outStream = con.getOutputStream();
                    outStream.write(b);
                    outStream.flush();
                    outStream.close();
                    // 获取服务器返回过来的状态码 如果为200代表请求成功
                    int responseCode = con.getResponseCode();
                    LogHelper.log("responseCode:" + responseCode);
                    if (responseCode == 200) {
                        InputStream mIs = con.getInputStream();
                        result = streamToString(mIs); // 将流转换为字符串。
                        LogHelper.log("result: " + result);
                        // The inner Runnable can only capture a final variable, so the body is
                        // copied here before it is posted.
                        final String finalResult = result;
                        IUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onNetworkSuccess(finalResult);
                            }
                        });
                        // Returning here skips the failure post below, so success and failure are
                        // never both delivered; the finally block still disconnects.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.log("httpPost exception");
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }

                final String finalResult1 = result;
                IUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onNetworkFailure(finalResult1);
                    }
                });
            }
        });
    }

    /**
     * Copies each map entry onto the connection, replacing any value already set under that key. A
     * null connection or a null or empty map does nothing. Every header key and value is written
     * to the log.
     */
    private static void addHeader(HttpURLConnection con, Map<String, String> header) {
        if (con == null || header == null || header.size() == 0) {
            return;
        }
        LogHelper.log("Add RequestHeader");
        Iterator<Map.Entry<String, String>> entry = header.entrySet().iterator();

        while (entry.hasNext()) {
            Entry<String, String> temp = entry.next();
            LogHelper.log(temp.getKey() + ":" + temp.getValue());
            con.setRequestProperty(temp.getKey(), temp.getValue());
        }
    }

    /**
     * Reads the stream to its end in 1 KB chunks into memory, closes it, and decodes the bytes as
     * UTF-8. Any read or decode failure returns null, which callers treat like a missing body.
     */
    private static String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos;
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            is.close();
            byte[] byteArray = baos.toByteArray();
            return new String(byteArray, "utf-8");
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Issues a default GET with a 5-second read timeout and a lang header; the connect timeout
     * stays at the connection's default. There is no status check. An error status makes
     * getInputStream throw, which is caught here and gives null.
     */
    public static String executeHttpGet(String urlString) {
        HttpURLConnection connection = null;
        InputStreamReader in = null;
        String result = null;
        try {
            //setup connection
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(5 * 1000);
            connection.setRequestProperty("lang", NPConst.LANG);

            in = new InputStreamReader(connection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(in);
            StringBuffer strBuffer = new StringBuffer();
            String line = null;
            // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
            while ((line = bufferedReader.readLine()) != null) {
                strBuffer.append(line);
            }
            result = strBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Blocking GET with 3-second timeouts that passes api in the x-neshpt-api header rather than
     * in the URL. It also sends the app id, user id, session token, SDK version, OS, device id,
     * timestamp and a request id. Returns the UTF-8 body on 200, else null.
     */
    private static String acAgentHttpGet(String url, String api) {
        LogHelper.log(url);
        HttpURLConnection con = null;
        InputStreamReader in = null;
        String result = null;
        try {
            URL mUrl = new URL(url);
            con = (HttpURLConnection) mUrl.openConnection();
            con.setReadTimeout(3000); // 设置超时的时间
            con.setConnectTimeout(3000);

            con.setRequestMethod("GET");

            con.setRequestProperty("x-neshpt-api", api);

            con.setRequestProperty("x-neshpt-appid", String.valueOf(IUtils.getMiddleAppid()));

            con.setRequestProperty("x-neshpt-userid", String.valueOf(UserInfo.getUserId()));

            con.setRequestProperty("x-neshpt-token", UserInfo.getSessionId());

            con.setRequestProperty("x-neshpt-sdkver", NPConst.NPSDK_VERSION);
            
            con.setRequestProperty("lang", NPConst.LANG);

            LogHelper.log("x-neshpt-api:" + api);
            LogHelper.log("x-neshpt-appid:" + String.valueOf(IUtils.getMiddleAppid()));
            LogHelper.log("x-neshpt-userid:" + String.valueOf(UserInfo.getUserId()));
            // The session token is masked in the log while the other header values are logged in
            // full.
            LogHelper.log("x-neshpt-token:***");
            LogHelper.log("x-neshpt-sdkver:" + NPConst.NPSDK_VERSION);

            // Request id is a random UUID with dashes removed, upper-cased, plus "-0". For example
            // 123e4567-e89b-12d3-a456-426614174000 becomes 123E4567E89B12D3A456426614174000-0, 34
            // characters.
            String rid = UUID.randomUUID().toString().replace("-", "").toUpperCase() + "-0";
            con.setRequestProperty("x-neshpt-os", "aos");
            String deviceId = GetDeviceId.getDeviceId();
            con.setRequestProperty("x-neshpt-device", deviceId);
            // Timestamp is milliseconds since the epoch, taken when the headers are built.
            con.setRequestProperty("x-neshpt-ts", String.valueOf(System.currentTimeMillis()));
            con.setRequestProperty("x-neshpt-rid", rid);
            con.setRequestProperty("x-neshpt-lang", NPConst.LANG);
            // getResponseCode sends the request, so every header must be set above this call;
            // request properties cannot be added once the connection is made.
            int responseCode = con.getResponseCode();
            LogHelper.log("responseCode:" + responseCode);
            if (responseCode == 200) {
                InputStream is = con.getInputStream();
                result = streamToString(is);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Runs acAgentHttpGet against ACCOUNT_AGENT_GET_URL on the network executor and posts to the
     * main thread. A null or empty body, including an empty 200 response, becomes
     * onNetworkFailure("networkerror").
     */
    public static void acAgentHttpGetAsync(final String api, final HttpCallback callback) {
        NPExecutor.getNetworkIO().execute(new Runnable() {
            public void run() {
                final String result = acAgentHttpGet(NPConst.ACCOUNT_AGENT_GET_URL, api);
                IUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(result)) {
                            callback.onNetworkSuccess(result);
                        } else {
                            callback.onNetworkFailure("networkerror");
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the same x-neshpt header set as acAgentHttpGet, plus a JSON body, as a POST with
     * 3-second timeouts. Returns the UTF-8 body on 200, else null.
     */
    private static String acAgentHttpPostSync(final String path,
                                              final String api,
                                              final String json) {
        String result = null;
        byte[] b = json.getBytes();
        HttpURLConnection con = null;
        try {

            LogHelper.log(path);

            URL url = new URL(path);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setReadTimeout(3000); // 设置超时的时间
            con.setConnectTimeout(3000);
            con.setDoOutput(true);

            LogHelper.log("x-neshpt-api:" + api);
            LogHelper.log("x-neshpt-appid:" + IUtils.getMiddleAppid());
            LogHelper.log("x-neshpt-userid:" + UserInfo.getUserId());
            LogHelper.log("x-neshpt-token:***");
            LogHelper.log("x-neshpt-sdkver:" + NPConst.NPSDK_VERSION);

            con.setRequestProperty("x-neshpt-api", api);
            con.setRequestProperty("x-neshpt-appid", String.valueOf(IUtils.getMiddleAppid()));
            con.setRequestProperty("x-neshpt-userid", String.valueOf(UserInfo.getUserId()));
            con.setRequestProperty("x-neshpt-token", UserInfo.getSessionId());
            con.setRequestProperty("x-neshpt-sdkver", NPConst.NPSDK_VERSION);
            
            con.setRequestProperty("lang", NPConst.LANG);

            String rid = UUID.randomUUID().toString().replace("-", "").toUpperCase() + "-0";
            con.setRequestProperty("x-neshpt-os", "aos");
            String deviceId = GetDeviceId.getDeviceId();
            con.setRequestProperty("x-neshpt-device", deviceId);
            con.setRequestProperty("x-neshpt-ts", String.valueOf(System.currentTimeMillis()));
            con.setRequestProperty("x-neshpt-rid", rid);
            con.setRequestProperty("x-neshpt-lang", NPConst.LANG);

            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            con.setRequestProperty("accept", "application/json");
            con.setRequestProperty("Content-Length", String.valueOf(b.length));
            // Opening the output stream commits the request headers, so every setRequestProperty
            // call has to come before this line.
            OutputStream outStream = con.getOutputStream();
            outStream.write(b);
            outStream.flush();
            outStream.close();
            // 获取服务器返回过来的状态码 如果为200代表请求成功
            int responseCode = con.getResponseCode();
            LogHelper.log("responseCode:" + con.getResponseCode());
            if (responseCode == 200) {
                InputStream mIs = con.getInputStream();
                result = streamToString(mIs); // 将流转换为字符串。
                LogHelper.log("acAgentHttpPost result:" + result);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return result;
    }

    /**
     * Runs acAgentHttpPostSync against ACCOUNT_AGENT_POST_URL on the network executor. A null or
     * empty body is reported as onNetworkFailure("user_center") on the main thread.
     */
    public static void acAgentHttpPost(final String api,
                                        final String json,
                                        final HttpCallback callback) {

        NPExecutor.getNetworkIO().execute(new Runnable() {
            public void run() {
                final String result = acAgentHttpPostSync(NPConst.ACCOUNT_AGENT_POST_URL, api, json);
                IUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        if (!TextUtils.isEmpty(result)) {
                            callback.onNetworkSuccess(result);
                        } else {
                            callback.onNetworkFailure("user_center");
                        }
                    }
                });
            }
        });
    }

     /**
     * download target file asynchronously.
     */
    public static void downloadFile(
            final String downloadUrl, final String saveDir, final String desFileName,
            final CommonCallback<String> callback) {
        // Uses the disk executor, not the network one. downloadFileSync always reports an empty
        // message, and each outcome is reposted to the main thread as onSuccess or onFailure. An
        // empty URL fires neither.
        NPExecutor.getDiskIO().execute(new Runnable() {
            @Override
            public void run() {
                downloadFileSync(downloadUrl, saveDir, desFileName, new HttpCallback() {
                    @Override
                    public void onNetworkSuccess(final String msg) {
                        IUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(msg);
                            }
                        });
                    }

                    @Override
                    public void onNetworkFailure(final String msg) {
                        IUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(msg);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Streams the URL into saveDir/temp and then moves it to saveDir/filename. The callback runs
     * on the calling thread once, from the finally block: onNetworkSuccess("") if every step
     * finished without throwing, otherwise onNetworkFailure(""). An empty URL returns at once
     * without calling either method.
     */
    public static void downloadFileSync(final String downloadUrl, final String saveDir, final String filename, HttpCallback callback) {
        if (TextUtils.isEmpty(downloadUrl)) return;

        HttpURLConnection connection = null;
        boolean downloadSuccess = false;
        File downloadFile = null;
        try {
            URL url = new URL(downloadUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setDoInput(true);
            InputStream is = connection.getInputStream();

            // The download goes to a fixed temp name first, so a half-written file never sits
            // under the final name. A temp file left by an earlier run is deleted before reuse.
            final File temp = new File(saveDir + "/temp");
            if (temp.exists()) {
                temp.delete();
            }
            temp.createNewFile();
            // Readable by every app or user (ownerOnly false), writable only by the owner.
            temp.setReadable(true, false);
            temp.setWritable(true, true);

            downloadFile = temp;

            Log.d("downloadFile", "downloadUrl " + downloadUrl + " save to " + temp.getAbsolutePath());

            OutputStream os = new FileOutputStream(temp);
            byte[] buf = new byte[8192];
            int len;
            try {
                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }
                os.flush();
                // os is always a FileOutputStream here. The fd sync forces the bytes to storage
                // before the rename, so the renamed file holds complete content.
                if (os instanceof FileOutputStream) {
                    ((FileOutputStream) os).getFD().sync();
                }

                // An existing target is removed first, because File.renameTo's handling of an
                // existing destination varies by platform.
                File newFile = new File(saveDir + "/" + filename);
                if (newFile.exists()) {
                    newFile.delete();
                }
                temp.renameTo(newFile);
                // This flag alone decides which callback the outer finally fires, so it is set
                // only after the write, sync and rename steps ran without throwing.
                downloadSuccess = true;
            } finally {
                closeSilently(os);
                closeSilently(is);
            }

            LogHelper.log("downloadFile","download complete url=" + downloadUrl + ", fileSize= " + temp.length());

        } catch (Exception e) {
            LogHelper.log("downloadFile error");
            // downloadFile is non-null only once the temp file was created, so failures during
            // connect skip the delete.
            if (downloadFile != null) {
                downloadFile.delete();
            }
        } finally {
            if(connection != null) {
                connection.disconnect();
            }
            if (downloadSuccess) {
                callback.onNetworkSuccess("");
            } else {
                callback.onNetworkFailure("");
            }
        }
    }

    /**
     * Closes a Closeable, Socket or ServerSocket and swallows IOException; null is ignored. Any
     * other type raises IllegalArgumentException, which is not caught here and reaches the caller.
     */
    public static final void closeSilently(Object closeable) {
        if (closeable == null) return;
        try {
            if (closeable instanceof Closeable) {
                ((Closeable) closeable).close();
            } else if (closeable instanceof Socket) {
                ((Socket) closeable).close();
            } else if (closeable instanceof ServerSocket) {
                ((ServerSocket) closeable).close();
            } else {
                throw new IllegalArgumentException("Unknown object to close");
            }
        } catch (IOException e) {
            // close failures are ignored
        }
    }

    public static String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }
}
