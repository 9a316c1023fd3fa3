/*
 * Shows the welcome bubble as a non-focusable popup at the top of the screen, with the user name,
 * a login-type icon and, when the region config allows account switching, a switch button. Showing
 * it broadcasts close requests to other SDK screens and starts a five-second handler timer. When
 * the timer fires, the bubble either records game entry for anti-addiction and then closes, or
 * just closes if a switch has happened. Pressing switch cancels the timer through stopTimer,
 * closes the bubble and starts the logout-for-switch flow.
 */
package com.netease.npsdk.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BasePopupWindow;
import com.netease.npsdk.sh.heartbeat.AntiAddictionCenter;
import com.netease.npsdk.sh.heartbeat.bean.OnlineResponse;
import com.netease.npsdk.sh.login.BoltrendLoginUtils;
import com.netease.npsdk.sh.tool.ResourceWrapper;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.bean.BoltrendResult;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.NoDoubleClickListener;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * welcome back 的气泡
 */
public class WelcomeView {
    private Activity mContext;
    private View mContentView;
    private BasePopupWindow mPopupWindow;
    /**
     * Set by stopTimer; once true, a timer message that still arrives only dismisses the view.
     */
    private boolean hasLogout = false;
    /**
     * Delay in milliseconds: 5 * 1000 = 5000, five seconds after show.
     */
    private int ONCE_TIME = 5 * 1000;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * handleMessage runs there; message 1 is the only one acted on.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (!hasLogout) {
                    recordEnterGame();
                } else {
                    dismissView();
                }

            }
        }
    };

    public void show(final Activity mContext) {
        this.mContext = mContext;
        int layoutId;
        // Value 1 picks the layout with a switch button; any other value uses one without it,
        // where btn_switch may be absent, hence the null check below.
        if (SDKConfig.getRegionConfig().getSwitchAccountEnable() == 1) {
            layoutId = ResourceUtils.getLayoutId(this.mContext, "ne_sh_view_welcome");
        } else {
            layoutId = ResourceUtils.getLayoutId(this.mContext, "ne_sh_view_welcome_no_switch");

        }

        mContentView = LayoutInflater.from(mContext).inflate(layoutId, null);
        TextView tvTitle = mContentView.findViewById(ResourceUtils.getResourceId(this.mContext, "welcome_title"));
        TextView btn_switch = mContentView.findViewById(ResourceUtils.getResourceId(this.mContext, "btn_switch"));
        tvTitle.setText(UserInfo.getUserName());
        ImageView im_icon = mContentView.findViewById(ResourceUtils.getResourceId(this.mContext, "icon"));
        int loginType = UserInfo.getLoginType();
        // Same icon mapping as the toast: password for 1, 2 and 11, email for 3, visitor for 5,
        // WeChat for 7, and the layout default otherwise.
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
        if (btn_switch != null) {
            btn_switch.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    stopTimer();
                    dismissView();
                    BoltrendLoginUtils.getInstance().callbackToLogout(mContext, BoltrendResult.SWITCH_ACCOUNT_MSG);
                }
            });
        }

        // Size is 290 by 50 dp converted to pixels; not focusable and ignoring outside touches, so
        // the game keeps input while the bubble itself stays tappable.
        mPopupWindow = new BasePopupWindow(mContentView, ToolUtils.dip2pixel(mContext, 290), ToolUtils.dip2pixel(mContext, 50));
        mPopupWindow.setFocusable(false);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setCustomDissmiss(false);
        mPopupWindow.setTouchable(true);
        // 设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
        mPopupWindow.showAtLocation(mContentView, Gravity.TOP, 0, 0);
        mHandler.sendEmptyMessageDelayed(1, ONCE_TIME);
        // Runs after the popup is shown: it closes the WeChat switch screen and any receiver of
        // ExitFragment_ plus the middle app id, with both broadcasts limited to this package.
        closeAllFragment();
    }

    private void closeAllFragment() {
        //关闭微信登录的切换界面
        Intent intent = new Intent();
        intent.setAction("CLOSE_WX");
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);

        Intent intentExit = new Intent();
        intentExit.setAction("ExitFragment_" + IUtils.getMiddleAppid());
        intentExit.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intentExit);

    }


    /**
     * With anti-addiction on, the bubble stays until the server replies; it closes on any reply,
     * and a status of 200 starts heartbeat reporting with no initial delay. Otherwise it closes at
     * once.
     */
    private void recordEnterGame() {
        if (SDKConfig.antiAddictionOpen()) {
            AntiAddictionCenter.instance().enterGame(new AntiAddictionCenter.StartGameCallBack() {
                @Override
                public void onResult(OnlineResponse bean) {
                    dismissView();
                    if (bean.getStatus() == 200) {
                        AntiAddictionCenter.instance().startHeartbeatServiceInitialDelay(0);
                    }
                }
            });
        } else {
            dismissView();
        }
    }

    public void dismissView() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            // Skipped while the activity is finishing; the popup reference is cleared after
            // closing, so a second call does nothing.
            if (!mContext.isFinishing()) {
                LogHelper.log("dismissView");
                mPopupWindow.close();
                mPopupWindow = null;
            }
        }
    }

    void stopTimer() {
        hasLogout = true;
        // Removes the pending timer message together with any other queued message or callback of
        // this handler.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

}
