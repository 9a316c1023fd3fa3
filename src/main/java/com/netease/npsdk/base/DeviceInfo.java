/*
 * Static cache of device and host-app facts that init(context) fills in and the getters then read.
 * Until init runs, the cached getters return their initial defaults: an empty string, a single
 * space for the model, or 0. hasCameraPermission looks up the cached package name, so it depends
 * on init having run. Each init call overwrites the cached values with fresh readings.
 */
package com.netease.npsdk.base;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;

import com.netease.npsdk.utils.LogHelper;

public class DeviceInfo {

    /**
     * Set by init, which uses it to read the package name.
     */
    private static Context mContext;

    private static String mPkgName = "";
    private static String mMacAddr = "";
    private static String mBrand = "";
    private static String mModel = " ";
    private static String mManufacturer = "";
    private static String mAndroidID = "";

    private static int mScreenWidth = 0;
    private static int mScreenHeight = 0;
    private static int mAndroidVersion = 0;
    private static long mMemory = 0;
    private static int mTargetSdkVersion = 0;

    /**
     * 获取targetSdkVersion
     */
    public static int getTargetSdkVersion() {
        return mTargetSdkVersion;
    }

    @Deprecated
    public static void readDeviceInfo(Context context) {
    }

    /**
     * 初始化设备信息采集
     */
    public static void init(Context context) {
        // Each call replaces the stored context and re-reads every value below.
        mContext = context;
        // 目标版本
        mTargetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        // 当前设备版本
        int curSdkVersion = android.os.Build.VERSION.SDK_INT;
        LogHelper.log("targetSdkVersion " + mTargetSdkVersion + " curSdkVersion " + curSdkVersion);


        // Mac地址
        if ((mMacAddr == null || "".equals(mMacAddr))) {
            mMacAddr = "";
        }


        mPkgName = mContext.getPackageName();
        mBrand = android.os.Build.BRAND;
        mModel = android.os.Build.MODEL;
        mManufacturer = android.os.Build.MANUFACTURER;

        /**
         * 分辨率（像素）
         */
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Pixel size of the default display as oriented when init runs, so width and height are
        // swapped if init is called in landscape.
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        mScreenHeight = wm.getDefaultDisplay().getHeight();
        // Android系统版本
        mAndroidVersion = android.os.Build.VERSION.SDK_INT;
        // 系统运行内存
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // totalMem is the total memory accessible to the kernel, in bytes.
        mMemory = info.totalMem;
        LogHelper.log("mMemory:" + (info.totalMem + info.availMem));
    }

    /**
     * 判断当前app是否有摄像头权限
     */
    public static boolean hasCameraPermission(Context context) {
        boolean hasCameraPermission = false;
        try {
            PackageInfo requestedPermissions = context.getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = requestedPermissions.requestedPermissions;
            for (String permission : permissions) {
                if (Manifest.permission.CAMERA.equalsIgnoreCase(permission)) {
                    hasCameraPermission = true;
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            hasCameraPermission = false;
        }
        LogHelper.log("hasCameraPermission: " + hasCameraPermission);
        return hasCameraPermission;
    }

    /**
     * 终端IMEI
     */
    public static String getIMEI() {
        return "";
    }

    /**
     * 终端ID
     */
    public static String getDeviceId() {
        return "";
    }

    /**
     * 宿主APK包名
     */
    public static String getPackageName() {
        return mPkgName;
    }

    /**
     * 终端MAC地址
     */
    public static String getMacAddress() {
        return mMacAddr;
    }

    /**
     * 终端品牌
     */
    public static String getBrand() {
        return mBrand;
    }

    /**
     * 机型
     */
    public static String getModel() {
        return mModel;
    }

    /**
     * 制造商
     */
    public static String getManufacturer() {
        return mManufacturer;
    }

    /**
     * 内存
     */
    public static long getMemory() {
        return mMemory;
    }

    /**
     * 宽
     */
    public static int getScreenWidth() {
        return mScreenWidth;
    }

    /**
     * 高
     */
    public static int getScreenHeight() {
        return mScreenHeight;
    }

    /**
     * Android系统版本
     */
    public static int getAndroidVersion() {
        return mAndroidVersion;
    }


    public static String getAndroidID() {
        return mAndroidID;
    }
}
