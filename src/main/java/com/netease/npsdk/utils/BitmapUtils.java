/*
 * Loads an app label and icon, either from an APK file on disk or from an installed package, and
 * provides default decode options and icons. The two APK paths call the platform's internal
 * package parser by class name through BeanHelper. They then build a separate AssetManager and
 * Resources object over the APK, so resources are resolved from that file rather than from the
 * calling app. Results come back as a two-slot array: slot 0 holds the label and slot 1 holds the
 * icon.
 */
package com.netease.npsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class BitmapUtils {
    /**
     * Uses the parser constructor that takes a path and a four-argument parsePackage call. The
     * variant below uses a no-argument constructor and a two-argument parsePackage. Any failure,
     * including either signature being absent, returns null without logging.
     */
    public static Object[] getPackageNameAndIcon(Context ctx,
            String packagePath, Object icon) {
        try {
            Object[] ret = new Object[2];
            Class<?> pkgParserClass;
            Class<?> assetManagerClass;

            pkgParserClass = Class.forName("android.content.pm.PackageParser");
            assetManagerClass = Class.forName("android.content.res.AssetManager");
            Object pkgParser = BeanHelper.newInstance(pkgParserClass,
                    new Object[] { packagePath });
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            ApplicationInfo info = (ApplicationInfo) BeanHelper.getField(
                    BeanHelper.invoke(pkgParser, "parsePackage", new Class[] {
                            File.class, String.class, DisplayMetrics.class,
                            int.class },
                            new Object[] { new File(packagePath), packagePath,
                                    metrics, 0 }), "applicationInfo");

            Object assetManager = BeanHelper.newInstance(assetManagerClass, new Object[0]);
            Resources res = ctx.getResources();

            BeanHelper.invoke(assetManager, "addAssetPath",
                    new Object[] { packagePath });
            // Pairs the APK's assets with the current display metrics and configuration, so the
            // label and icon resolve for this device.
            Resources res1 = (Resources) BeanHelper.newInstance(Resources.class,
                    new Object[] { assetManager, res.getDisplayMetrics(),
                            res.getConfiguration() });

            if (info.labelRes != 0) {
                ret[0] = res1.getText(info.labelRes).toString();
            } else {
                // An APK without a label resource gets an empty string, never null.
                ret[0] = "";
            }

            // A caller-supplied icon is returned as is. With no icon argument and no icon
            // resource, slot 1 stays null.
            if (icon == null) {
                if (info.icon != 0) {
                    Drawable d = res1.getDrawable(info.icon);
                    if (d instanceof BitmapDrawable) {
                        ret[1] = ((BitmapDrawable) d).getBitmap();
                    } else {
                        // Drawables that are not bitmaps are decoded again from the same resource
                        // ID.
                        ret[1] = BitmapFactory.decodeResource(res1, info.icon);
                    }
                }
            } else {
                ret[1] = icon;
            }
            return ret;
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap getBitmap( Object icon) {
        // Accepts a File, a path String or a Bitmap. Any other type fails on the cast below.
        if (icon instanceof File) {
            icon = BitmapFactory.decodeFile(((File) icon).getAbsolutePath());
        } else if (icon instanceof String) {
            icon = BitmapFactory.decodeFile((String) icon);
        }
        Bitmap bmp = (Bitmap) icon;
        if (bmp.getWidth() > 128 || bmp.getHeight() > 128) {
        	// Width is always set to 128 and height keeps the aspect ratio. For example, 256x512
        	// becomes 128 * 512 / 256 = 128x256.
        	bmp = Bitmap.createScaledBitmap(bmp, 128, 128 * bmp.getHeight()
                    / bmp.getWidth(), true);
        }
        return bmp;
    }
    



    public static Bitmap getBitmapByPackageName(String packageName){ 
        PackageManager pm = AndroidUtils.getApplicationContext().getPackageManager(); 
        List<PackageInfo> packages = pm.getInstalledPackages(0);

        for (int i = 0; i < packages.size(); i++) {   
            PackageInfo packageInfo = packages.get(i); 
            // The match ignores case. The first matching installed package wins, and null is
            // returned when none match.
            if (packageInfo.packageName.equalsIgnoreCase(packageName)){
                Drawable d = packageInfo.applicationInfo.loadIcon(pm);
                if (d instanceof BitmapDrawable) {
                    return ((BitmapDrawable) d).getBitmap();
                }
                // Non-bitmap drawables are drawn onto a new ARGB canvas at their intrinsic size.
                // The Math.max(1, …) guards against drawables that report no size, such as -1.
                Bitmap b = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()),
                        Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                d.setBounds(0, 0, c.getWidth(), c.getHeight());
                d.draw(c);
                return b;
            }
        }
        return null;
   }
    

    /**
     * Same flow as getPackageNameAndIcon, but for the two-argument parser form. Unlike that
     * method, failures are passed to AndroidUtils.log before null is returned.
     */
    public static Object[] getPackageNameAndIconEx(Context ctx,
            String packagePath, Object icon) {
        try {
            Object[] ret = new Object[2];
            Class<?> pkgParserClass;
            Class<?> assetManagerClass;

            pkgParserClass = Class.forName("android.content.pm.PackageParser");
            assetManagerClass = Class
                    .forName("android.content.res.AssetManager");
            Object pkgParser = BeanHelper.newInstance(pkgParserClass, null);

            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            Class<File> fileCla = File.class;

            ApplicationInfo info = (ApplicationInfo) BeanHelper.getField(
                    BeanHelper.invoke(pkgParser, "parsePackage", new Class[] {
                            fileCla, int.class }, new Object[] {
                            new File(packagePath), 0 }), "applicationInfo");

            Object assetManager = BeanHelper.newInstance(assetManagerClass, new Object[0]);
            Resources res = ctx.getResources();

            BeanHelper.invoke(assetManager, "addAssetPath",
                    new Object[] { packagePath });

            Resources res1 = (Resources) BeanHelper.newInstance(Resources.class,
                    new Object[] { assetManager, res.getDisplayMetrics(),
                            res.getConfiguration() });

            if (info.labelRes != 0) {
                ret[0] = res1.getText(info.labelRes).toString();
            } else {
                ret[0] = "";
            }

            if (icon == null) {
                if (info.icon != 0) {
                    Drawable d = res1.getDrawable(info.icon);
                    if (d instanceof BitmapDrawable) {
                        ret[1] = ((BitmapDrawable) d).getBitmap();
                    } else {
                        ret[1] = BitmapFactory.decodeResource(res1, info.icon);
                    }
                }
            } else {
                ret[1] = icon;
            }
            return ret;
        } catch (Exception ex) {
            AndroidUtils.log(ex); 
            return null;
        }
    }

    /**
     * Decode options for downloaded images such as pay QR codes: RGB_565, since they need no alpha.
     */
    public static BitmapFactory.Options getOption() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }

    public static Object[] getDefaultIcon(Context context) {
        // Only slot 1 is filled, with a system info drawable. The label slot stays null, unlike
        // the APK methods, which use "".
        Object[] ret = new Object[2];
        InputStream is = context.getResources().openRawResource( android.R.drawable.ic_menu_info_details);
        try {
            ret[1] = BitmapFactory.decodeStream(is);
        } finally {
            try {
                // The stream is closed in finally, so it is released even if decoding throws.
                is.close();
            } catch (IOException e) {
            }
        }
        return ret;
    }
}
