/*
 * Shows a short anti-addiction banner at the top of the screen and closes it after a tap or after
 * five seconds. showWindows inflates one of two layouts depending on isRealName, builds a
 * three-part title, colours its middle part (which includes HeartbeatConfig.sTime) red, and shows
 * a non-focusable popup. A Timer fires once and posts message 1 to mHandler, which dismisses the
 * popup. dissMissView is shared by the tap, button and timeout paths; it cancels the timer so the
 * popup is closed only once.
 */
package com.netease.npsdk.sh.heartbeat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BasePopupWindow;
import com.netease.npsdk.sh.heartbeat.bean.HeartbeatConfig;
import com.netease.npsdk.sh.realname.NeRealNameAuthFragment;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PopUpWindowUtils {
    private View mContentView;
    private BasePopupWindow mPopupWindow;
    private Context mContext;
    private Timer mTimer;

    /**
     * context must be an Activity when isRealName is false, because the button handler casts it to
     * reach the fragment manager. A new Timer is created on every call, replacing the previous
     * reference.
     */
    public void showWindows(Context context, boolean isMore15Min, boolean isRealName) {
        mContext = context;
        mTimer = new Timer();
        if(!isRealName){
            mContentView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_popup_in_cais"), null);
            TextView title = mContentView.findViewById(ResourceUtils.getResourceId(mContext, "title"));
            String title_1 = ResourceUtils.getString(mContext, "ne_sh_popup_in_cais_no_realname_1");
            String title_2 = HeartbeatConfig.sTime + ResourceUtils.getString(mContext, "ne_sh_popup_in_cais_no_realname_2");
            String title_3 = ResourceUtils.getString(mContext, "ne_sh_popup_in_cais_no_realname_3");
            SpannableString spanAllText = new SpannableString(title_1 + title_2 + title_3);
            // The red span covers exactly title_2. For example, with title_1 of length 5 and
            // title_2 of length 8, indices 5 to 13 (exclusive) are coloured.
            spanAllText.setSpan(new ForegroundColorSpan(Color.parseColor("#E60012")), title_1.length(), title_1.length() + title_2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setText(spanAllText);

            Button cancleBtn = mContentView.findViewById(ResourceUtils.getResourceId(mContext, "btn_cancle"));
            cancleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissView();
                    // This button leads to real-name authentication: the banner is dismissed
                    // first, then the auth dialog opens with a fixed scene string.
                    NeRealNameAuthFragment realNameAuthFragment = NeRealNameAuthFragment.newInstance("anti_addiction_tip_realname");
                    realNameAuthFragment.showAllowingStateLoss(((Activity) mContext).getFragmentManager(), "NeRealNameAuthFragment");
                }
            });
        }else{
            mContentView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_popup_in_cais_adult"), null);
            TextView title = mContentView.findViewById(ResourceUtils.getResourceId(mContext, "title"));
            String title_1 = "";
            String title_2 = "";
            // Both branches put sTime inside title_2, so the highlighted part always includes the
            // time. The under-15-minute variant adds an extra lead-in string before it.
            if (isMore15Min) {
                title_1 = ResourceUtils.getString(mContext, "ne_sh_popup_in_cais_realname_1");
                title_2 = HeartbeatConfig.sTime + ResourceUtils.getString(mContext, "ne_sh_popup_in_cais_realname_2");
            } else {
                title_1 = ResourceUtils.getString(mContext, "ne_sh_popup_in_cais_realname_less_15min_1");
                title_2 = ResourceUtils.getString(mContext, "ne_sh_popup_in_cais_less_15min_2_1") + HeartbeatConfig.sTime + ResourceUtils.getString(mContext, "ne_sh_popup_in_cais_realname_2");
            }
            String title_3 = ResourceUtils.getString(mContext, "ne_sh_popup_in_cais_realname_3");
            SpannableString spanAllText = new SpannableString(title_1 + title_2 + title_3);
            spanAllText.setSpan(new ForegroundColorSpan(Color.parseColor("#E60012")), title_1.length(), title_1.length() + title_2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setText(spanAllText);
        }


        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMissView();
            }
        });
        // The size is fixed in dp (303 by 69) and converted to pixels for this device before the
        // popup is built.
        mPopupWindow = new BasePopupWindow(mContentView,
                ToolUtils.dip2pixel(context, 303.0f),
                ToolUtils.dip2pixel(context, 69.0f));
        // A non-focusable popup that does not watch outside touches leaves keys and touches
        // outside the banner to the activity underneath, so the game stays usable while it shows.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setCustomDissmiss(false);
        mPopupWindow.setTouchable(true);

        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMissView();
            }
        });
        mPopupWindow.showAtLocation(mContentView, Gravity.TOP, 0, 0);
        setBackgroundAlpha(context, 0.5f);
        // The Timer runs on its own thread, so it only posts a message, and the handler performs
        // the view change.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        }, 5000);
    }

    public void setBackgroundAlpha(Context context, float bgAlpha) {
    }

    public void dissMissView() {
        // Acting only while the popup is showing makes repeated calls harmless, such as a tap
        // followed by the timeout. Cancelling the Timer stops a pending timeout from firing later.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mTimer.cancel();
            setBackgroundAlpha(mContext, 1f);
            mPopupWindow.close();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * dismissal runs there; instances must be created on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dissMissView();
                    break;
            }
        }
    };
}
