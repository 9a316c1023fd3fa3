/*
 * Keeps app settings as one JSON object in a per-app file on external storage, with the last read
 * or written text cached in a static field. Each setter loads the object, changes one key and
 * rewrites the whole file; getters read keys from the same object with defaults. Because the cache
 * is filled on the first successful read and replaced by every write, later reads use memory
 * rather than the file.
 */
package com.netease.npsdk.sh.file;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigFile {

    private static final String APPCONFIG_FILE_NAME = "config.dat";
    private static final String CACHE_FILE_DIR = ".Android/data/npsdk/";
    /**
     * Text of the config as last read or written; null means not loaded yet, and an empty string
     * after a failed write makes later reads return an empty object without touching the file.
     */
    private static String sConfigInfo;

    /**
     * 绑定访客id
     */
    public static void saveBoundGuestUid(Context context, long boundGuestUid) {
        JSONObject json = acquireConfigJson(context);
        try {
            json.put("boundGuestUid", boundGuestUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeToFile(context, json.toString());
    }

    public static long getBoundGuestUid(Context context){
        long ret = -1;
        JSONObject json = acquireConfigJson(context);
        // Returns -1 when the key is absent or the file could not be read.
        ret = json.optLong("boundGuestUid", -1);
        LogHelper.log("file boundGuestUid " + ret);
        return ret;
    }


    public static JSONObject acquireConfigJson(Context context){
        JSONObject configJson = null;
        try{
            // When the file is missing, empty or not valid JSON, parsing throws and the catch
            // returns an empty object, so callers always get a non-null object; the cache stays
            // null in that case, so the file is tried again on the next call.
            if (sConfigInfo==null){
                String configInfo = readConfigInfo(context);
                if(!TextUtils.isEmpty(configInfo)) {
                    configJson = new JSONObject(configInfo);
                    sConfigInfo = configInfo;
                }else {
                    configJson = new JSONObject(configInfo);
                    sConfigInfo = configInfo;
                }
            } else {
                configJson = new JSONObject(sConfigInfo);
            }
        } catch (Exception e) {
            configJson = new JSONObject();
        }
        return configJson;
    }


    public static String readConfigInfo(Context context) {
        File file = getFileDir();
        String content = null;
        StringBuffer stringBuffer = new StringBuffer();
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(isr);
            int reader = 0;
            while ((reader = bufferedReader.read()) > -1) {
                stringBuffer.append((char) reader);
            }
            bufferedReader.close();
            content = stringBuffer.toString();
        } catch (Exception e) {
            LogHelper.log("no find file:"+file.getAbsolutePath());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
        return content;
    }

    public static void writeToFile(Context context, String content) {
        File mConfigFile = getFileDir();
        LogHelper.log("config writeToFile=======>" + mConfigFile.getPath());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mConfigFile);
            OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");
            out.write(content);
            sConfigInfo = content;
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            sConfigInfo = "";
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }


    private static File getFileDir() {
        // With a middle app id of X, the file is .Android/data/npsdk/X/Xconfig.dat under the
        // external storage root; the folder is created if absent.
        File cropdir = new File(Environment.getExternalStorageDirectory(), CACHE_FILE_DIR + IUtils.getMiddleAppid());
        if (!cropdir.exists())
            cropdir.mkdirs();
        File mCropFile = new File(cropdir, IUtils.getMiddleAppid() + APPCONFIG_FILE_NAME);
        return mCropFile;
    }

}
