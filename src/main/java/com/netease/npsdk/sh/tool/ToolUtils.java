/*
 * Static helpers used by the SDK's account screens. They convert dp and sp to pixels, read screen
 * orientation and locale, and read channel values from manifest meta-data with fixed fallbacks.
 * Others parse the protocol version from a bundled HTML asset, compare timestamps for daily and
 * interval prompts, and switch the app locale. upLoadInfo posts a device and user payload on a
 * background thread. The only shared state is the static DisplayMetrics field, which dip2pixel and
 * sp2pixel overwrite on every call.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.GetDeviceId;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolUtils {

    /**
     * Holds the display metrics last read by dip2pixel or sp2pixel; it is replaced on each call,
     * so no value carries over between calls.
     */
    private static DisplayMetrics metrics;

    public static boolean isEmtpty(String rlt) {
        if (rlt == null || "".equals(rlt))
            return true;
        return false;
    }

    public static boolean isEmail(String email) {
        Pattern pattern = Pattern
                .compile("^[A-Za-z0-9][\\w\\._]*[a-zA-Z0-9]+@[A-Za-z0-9-_]");
        pattern.matcher(email);
        // The result depends only on where the '@' sits: "a@b" gives true, while "@b", "a@" and
        // "ab" give false. A null email throws before this line is reached.
        if (email.contains("@") && !email.startsWith("@") && !email.endsWith("@"))
            return true;
        return false;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2pixel(Context context, float dipValue) {// dip
        int pixel = 0;
        metrics = context.getResources().getDisplayMetrics();
        // applyDimension multiplies by the display density, and the added 0.5 makes the int cast
        // round to nearest instead of truncating: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        pixel = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, metrics) + 0.5);
        return pixel;
    }

    public static int sp2pixel(Context context, float spValue) {
        int pixel = 0;
        metrics = context.getResources().getDisplayMetrics();
        // Uses scaledDensity, so the user's font-size setting is included; 14sp at scaledDensity
        // 3.0 gives 42.5 and casts to 42.
        pixel = (int) (spValue * metrics.scaledDensity + 0.5f);
        return pixel;
    }

    public static void sendSmsWithBody(Context context, String number, String body) {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("smsto:" + number));
        sendIntent.putExtra("sms_body", body);
        context.startActivity(sendIntent);
    }

    public static String[] getAreaCodes(Context context) {
        return context.getResources().getStringArray(ResourceUtils.getArrayId(context, "area_code"));
    }

    public static String[] getEmailCodes(Context context) {
        return context.getResources().getStringArray(ResourceUtils.getArrayId(context, "email_name"));
    }

    public static boolean isLandScreen(Context context) {
        boolean isLand = false;
        Configuration mConfiguration = context.getResources().getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        // Any orientation other than landscape, including undefined, leaves isLand false.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            isLand = true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            isLand = false;
        }
        return isLand;
    }

    public static int getScreenOrienation(Context context) {
        Configuration mConfiguration = context.getResources().getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        LogHelper.log("ori=======>" + ori);
        return ori;
    }

    public static String getChannelId(Context context) {
        String cm = IUtils.getMetaDataString(context, "com.npsdk.channelid");
        // When the meta-data key is absent the fixed default is returned, so callers never receive
        // null from this method.
        if (cm == null) {
            return "npsdk_id";
        }

        return cm;
    }

    public static String getChannelKey(Context context) {
        String cm = IUtils.getMetaDataString(context, "com.npsdk.channelkey");
        if (cm == null) {
            return "npsdk_key";
        }
        return cm;
    }

    public static String getHaBoKey(Context context) {
        String cm = IUtils.getMetaDataString(context, "com.habo.channelkey");
        if (cm == null) {
            return "habo_key";
        }
        return cm;
    }

    public static int getToutiaoAppId(Context context) {
        int cm = IUtils.getMetaDataInt(context, "com.toutiao.app.id");
        return cm;
    }

    public static String getToutiaoAppName(Context context) {
        String cm = IUtils.getMetaDataString(context, "com.toutiao.app.name");
        if (cm == null) {
            return "toutiao";
        }
        return cm;
    }

    public static String getCountryCode() {
        String pCode = "";
        try {
            // If the locale lookup throws, the empty string set above is returned.
            pCode = Locale.getDefault().getCountry();
        } catch (Exception e) {

        }
        return pCode;
    }

    public static String getLanguage(Context context) {
        Locale locale;
        // From API 24 the configuration holds a locale list and the first entry is the primary
        // one; older releases expose only the single locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(locale.getLanguage());
        buffer.append("-");
        buffer.append(locale.getCountry());
        LogHelper.log("lang:" + locale.toString());
        // The result has the form "en-US"; a locale with no country yields a trailing dash, such
        // as "en-".
        return buffer.toString();
    }

    public static int getProtocolVersion(Context context) {

        int version = -1;
        try (InputStreamReader inputStreamReader = new InputStreamReader(
                    context.getResources().getAssets().open("ne_sh_user_protocol.html"));
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            String line;

            while ((line = bufferedReader.readLine()) != null) {

                // Only the first line containing "revised" is used; the method returns from inside
                // the loop, and the try-with-resources still closes both readers.
                if (line.contains("revised")) {

                    int start = line.lastIndexOf("=");
                    int end = line.lastIndexOf("\"");
                    // Takes the text from two characters past the last '=' up to the last double
                    // quote. For revised="3", start + 2 skips the '=' and the opening quote, and
                    // end is the closing quote, giving 3. A non-numeric value throws
                    // NumberFormatException, which is not caught here.
                    version = Integer.parseInt(line.substring(start + 2, end));
                    return version;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays -1 when no line contains "revised" or when the asset cannot be read.
        return version;
    }

    public static boolean isOppoAndVivo() {
        LogHelper.log("modle=======>" + Build.MANUFACTURER);
        String mode = Build.MANUFACTURER;
        // The checks are case-sensitive: two brands are matched anywhere in the string in either
        // case, two only as a prefix, and a third only in its exact mixed-case form.
        if (mode.contains("VIVO") || mode.startsWith("OPPO") || mode.contains("vivo") || mode.startsWith("oppo")
                || mode.contains("OnePlus")) {
            return true;
        }
        return false;
    }

    public static void upLoadInfo(final Context context) {
        // The work runs on a new thread so the network post stays off the caller's thread; nothing
        // is reported back to the caller.
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject object = new JSONObject();
                JSONObject object_list = new JSONObject();
                JSONObject obj = new JSONObject();
                JSONArray array = new JSONArray();

                try {
                    LogHelper.log("getMiddleAppid:" + IUtils.getMiddleAppid());
                    object.put("appId", IUtils.getMiddleAppid());
                    String deviceId = GetDeviceId.getDeviceId();
                    LogHelper.log("upLoadInfo DeviceId: " + deviceId);
                    object.put("deviceKey", deviceId);
                    object.put("model", DeviceInfo.getModel());
                    object.put("systemVersion", DeviceInfo.getAndroidVersion());
                    object.put("userId", UserInfo.getUserId());
                    // The device fields are stored as a JSON string inside "data", not as a nested
                    // object, and the entry is wrapped in a one-element "dataList" array.
                    obj.put("data", object.toString());
                    obj.put("tag", 1);
                    obj.put("version", 1);
                    LogHelper.log("obj=======>" + obj.toString());
                    LogHelper.log("object=======>" + object.toString());
                    array.put(obj);
                    object_list.put("dataList", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogHelper.log("dataList=======>" + object_list.toString());
                // This runs even after a JSONException, so a partially built or empty payload can
                // still be posted.
                HttpUtils.postRequest(NPConst.STATISTIC_URL, object_list.toString());
            }
        }).start();

    }

    public static boolean isYeasterDay(long oldtime, long newtime) {
        // A zero old time is treated as "never", so the caller sees a new day.
        if (oldtime == 0) {
            return true;
        }
        Date old = new Date(oldtime);
        Date now = new Date(newtime);
        // Compares year, then month, then day of month in the default time zone. 23:59 on one day
        // against 00:01 on the next gives true; two times on the same day give false, as does an
        // old time later than the new one.
        return old.getYear() < now.getYear() ||
                (old.getYear() == now.getYear() && (old.getMonth() < now.getMonth() ||
                (old.getMonth() == now.getMonth() && old.getDate() < now.getDate())));
    }

    public static boolean isLoginPrompt(long oldtime, long newtime) {
        // The configured interval is in hours and is converted to milliseconds: 24 hours gives
        // 86,400,000 ms, so the prompt is due once that much time has passed.
        return (newtime - oldtime >= SDKConfig.getRegionConfig().getInterval() * 60 * 60 * 1000);
    }

    public static void changeLanguage(Context context, String language) {
        Resources resources = context.getResources(); // 获得res资源对象
        Configuration config = resources.getConfiguration(); // 获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics(); // 获得屏幕参数：主要是分辨率，像素等。
        //if语言为中文
        if (language.equalsIgnoreCase("zh")) {
            config.locale = Locale.SIMPLIFIED_CHINESE;//应用内配置语言配置为中文

        } else if (language.equalsIgnoreCase("tw")) { //应用内配置语言配置为繁体
            config.locale = Locale.TAIWAN;
        } else if (language.equalsIgnoreCase("hk")){ //中国香港的本地化语言
            config.locale = new Locale("zh", "HK");
        }
        else {
            config.locale = Locale.ENGLISH;
        }
        // Writes the changed locale back into the shared Resources object, so strings loaded
        // afterwards through this context use the new language.
        resources.updateConfiguration(config, dm); //语言更换生效的代码!
    }

    public static boolean isMainThread(){
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static Map<String, String> getEmailMap() {
        // A new map is built on each call, so callers may change it freely; keys are mail domains
        // and values are the matching webmail addresses.
        Map<String, String> emailMap = new ArrayMap<>();
        emailMap.put("163.com", "https://mail.163.com");
        emailMap.put("126.com", "https://mail.126.com");
        emailMap.put("qq.com", "https://mail.qq.com");
        emailMap.put("sina.com", "https://mail.sina.com.cn");
        emailMap.put("sina.cn", "https://mail.sina.com.cn");
        emailMap.put("gmail.com", "https://outlook.live.com/owa");
        emailMap.put("icloud.com", "https://www.icloud.com");

        return emailMap;
    }
}
