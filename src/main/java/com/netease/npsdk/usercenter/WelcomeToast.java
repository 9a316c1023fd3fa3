/*
 * Shows a welcome bubble as a long toast at the top of the screen, holding the stored user name
 * and an icon chosen by login type. Before the view is attached, setToastClickable uses getField
 * to reach the toast's private window parameters by reflection and replaces their flags.
 */
package com.netease.npsdk.usercenter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.sh.tool.ResourceWrapper;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.lang.reflect.Field;

/**
 * welcome back 的气泡
 */
@Deprecated
public class WelcomeToast {
    private Activity mContext;
    private View mContentView;

    public void show(Activity mContext) {
        this.mContext = mContext;
        int layoutId = ResourceUtils.getLayoutId(mContext, "ne_sh_view_welcome");
        mContentView = LayoutInflater.from(mContext).inflate(layoutId, null);
        TextView tvTitle = mContentView.findViewById(ResourceUtils.getResourceId(this.mContext, "welcome_title"));
        TextView btSwitch = mContentView.findViewById(ResourceUtils.getResourceId(this.mContext, "btn_switch"));
        tvTitle.setText(UserInfo.getUserName());
        ImageView im_icon = mContentView.findViewById(ResourceUtils.getResourceId(this.mContext, "icon"));
        int loginType = UserInfo.getLoginType();
        // Types 1, 2 and 11 share the password icon; 3 uses email, 5 a visitor icon whose name
        // comes from ResourceWrapper, and 7 WeChat. Any other type leaves the layout's default
        // background.
        if (loginType == 1) {
            im_icon.setBackgroundResource(ResourceUtils.getDrawableId(this.mContext, "ne_sh_icon_sdk_login_password"));
        } else if (loginType == 2) {
            im_icon.setBackgroundResource(ResourceUtils.getDrawableId(this.mContext, "ne_sh_icon_sdk_login_password"));
        } else if (loginType == 3) {
            im_icon.setBackgroundResource(ResourceUtils.getDrawableId(this.mContext, "ne_sh_icon_sdk_login_email"));
        } else if (loginType == 5) {
            im_icon.setBackgroundResource(ResourceUtils.getDrawableId(this.mContext, ResourceWrapper.getVisitorResString(mContext)));
        } else if (loginType == 7) {
            im_icon.setBackgroundResource(ResourceUtils.getDrawableId(this.mContext, "ne_sh_icon_sdk_login_wechat"));
        } else if (loginType == 11) {
            im_icon.setBackgroundResource(ResourceUtils.getDrawableId(this.mContext, "ne_sh_icon_sdk_login_password"));
        }

        Toast toast = new Toast(mContext);
        LogHelper.log("toast=======>");
        setToastClickable(toast);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(mContentView);
        toast.show();
    }

    private void setToastClickable(Toast mToast) {
        try {
            Object mTN = getField(mToast, "mTN");
            if (mTN != null) {
                Object mParams = getField(mTN, "mParams");
                if (mParams != null
                        && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    // The assignment overwrites every flag the toast had set, leaving only
                    // keep-screen-on and not-focusable; with no not-touchable flag the toast view
                    // can receive touches.
                    params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks only at fields declared on the object's own class, not its superclasses, and makes
     * them accessible. A missing field throws NoSuchFieldException instead of returning null.
     */
    private static Object getField(Object object, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Field field = object.getClass().getDeclaredField(fieldName);
        if (field != null) {
            field.setAccessible(true);
            return field.get(object);
        }

        return null;
    }
}
