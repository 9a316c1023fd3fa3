/*
 * Looks up resource ids and values by name at run time, mostly through Resources.getIdentifier
 * against the calling context's package, with styleable and style values read by reflection from
 * the app's generated R classes. Most public methods store the passed context in the static
 * mContext before use. getString(String, Object...), getStringId and the protected
 * getResourceId(String, String) then rely on whichever context was stored last.
 */
package com.netease.nusdk.usercenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.LocaleList;
import android.view.View;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * 资源工具类.
 */
public class ResourceUtils {
    /**
     * Last context passed in; it stays null until a context-taking method has run, so the
     * no-context methods need one of those called first.
     */
    private static Context mContext;

    /**
     * getIdentifier returns 0 when no resource of that type and name exists in mContext's package.
     */
    protected static int getResourceId(String type, String resName) {
        return mContext.getResources().getIdentifier(resName, type, mContext.getPackageName());
    }

    public static String getString(Context ctx, String resName) {
        mContext = ctx;
        // A name that is not found yields id 0, which Resources.getString rejects with a
        // NotFoundException.
        return mContext.getResources().getString(getStringId(resName));
    }

    /**
     * Formats with args using the stored context; for example a resource "%1$d items" with 3 gives
     * "3 items".
     */
    public static String getString(String resName, Object... args) {
        return mContext.getResources().getString(getStringId(resName), args);
    }

    public static int getStringId(String resName) {
        return getResourceId("string", resName);
    }

    public static View findViewByName(Context ctx, View parentView, String resName) {
        mContext = ctx;
        return parentView.findViewById(getResourceId("id", resName));
    }

    public static int getDimenId(Context ctx, String resName) {
        mContext = ctx;
        return getResourceId("dimen", resName);
    }

    public static int getColorId(Context ctx, String resName) {
        mContext = ctx;
        return getResourceId("color", resName);
    }

    public static int getDrawableId(Context ctx, String resName) {
        mContext = ctx;
        return getResourceId("drawable", resName);
    }

    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(Context ctx, String resName) {
        mContext = ctx;
        return ctx.getResources().getDrawable(getDrawableId(ctx, resName));
    }

    public static int getThemeId(Context ctx, String resName) {
        mContext = ctx;
        return getResourceId("style", resName);
    }

    public static int getLayoutId(Context ctx, String resName) {
        mContext = ctx;
        return getResourceId("layout", resName);
    }

    public static int getResourceId(Context ctx, String resName) {
        mContext = ctx;
        return getResourceId("id", resName);
    }

    public static int getArrayId(Context ctx, String resName) {
        mContext = ctx;
        return getResourceId("array", resName);
    }

    /**
     * Scans the nested classes of the package's R class for one whose simple name equals pkgEmd,
     * then returns the public static field called name. It returns null if the class, nested class
     * or field is missing or reading it fails.
     */
    private static Object getResourceId(Context context, String name,
                                        String pkgEmd) {
        Object resultObj = null;
        String pkgName = context.getPackageName() + ".R";

        try {
            Class<?> localClass = Class.forName(pkgName);
            for (Class<?> cls : localClass.getClasses()) {
                String className = cls.getSimpleName();
                if (className.equals(pkgEmd)) {
                    for (Field localField : cls.getFields()) {
                        String fieldName = localField.getName();
                        if (fieldName.equals(name)) {
                            resultObj = localField.get(null);
                            return resultObj;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultObj;
    }

    /**
     * Returns the int array stored under a styleable name, or null when the scan finds nothing.
     */
    public static int[] getStyleableArray(Context context, String name) {
        return (int[]) getResourceId(context, name, "styleable");
    }

    /**
     * Reads a field of R$styleable directly. It returns 0 for a null context, a missing field, or
     * a field that is not an Integer, such as an int array, whose cast throws and is caught.
     */
    public static final int getStyleable(Context context, String name) {
        if (context == null) {
            return 0;
        }
        String pkgName = context.getPackageName() + ".R$styleable";
        try {
            Class<?> cls = Class.forName(pkgName);
            Field obj = cls.getDeclaredField(name);
            return ((Integer) obj.get(null));
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * The style must exist: for a missing name the scan returns null, and unboxing null to int
     * throws NullPointerException.
     */
    public static int getStyle(Context context, String name) {
        return (int) getResourceId(context, name, "style");
    }

    public static int getInteger(Context ctx, String resName) {
        mContext = ctx;
        return getResourceId("integer", resName);
    }

    /**
     * Unlike its neighbours, it uses ctx directly and leaves mContext unchanged.
     */
    public static int getAnimId(Context ctx, String resName) {
        return (ctx.getResources().getIdentifier(resName, "anim", ctx.getPackageName()));
    }

    /**
     * Uses the first entry of the user's locale list on API 24 and later, otherwise the default
     * locale, and joins language and country, for example "en-US". A locale without a country
     * gives a trailing dash, as in "en-".
     */
    public static String getLocaleLanguage() {
        Locale locale = null;
        if(Build.VERSION.SDK_INT >= 24) {  //Android 7.0 7.1以上
            LocaleList localeList = LocaleList.getDefault();
            locale = localeList.get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
