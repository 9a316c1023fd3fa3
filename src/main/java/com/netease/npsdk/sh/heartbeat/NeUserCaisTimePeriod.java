/*
 * Shows a time-restriction dialog whose buttons either end the session or send the user to
 * real-name authentication. newInstance stores a scene string, which is forwarded unchanged to
 * NeRealNameAuthFragment. initView chooses the visible controls and the failure message from
 * UserInfo.getRealCheckStatus(). onNoDoubleClick then uses that message for a logout or a
 * login-failed callback, depending on the login flag. The back key is consumed and outside taps do
 * not cancel, so only the buttons close the dialog.
 */
package com.netease.npsdk.sh.heartbeat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.BoltrendLoginUtils;
import com.netease.npsdk.sh.realname.NeRealNameAuthFragment;
import com.netease.npsdk.sh.realname.TipsProperties;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 时间限制
 */
public class NeUserCaisTimePeriod extends BaseFragment {
    private Button btnOk;
    private String mScene;
    private String listenerFailMessage;

    public static NeUserCaisTimePeriod newInstance(String scene) {
        NeUserCaisTimePeriod fragment = new NeUserCaisTimePeriod();
        Bundle bundle = new Bundle();
        bundle.putString("scene", scene);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_user_cais_time_period"), container);
        getDialog().setCanceledOnTouchOutside(false);
        //屏蔽返回事件
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        getDialog().setCanceledOnTouchOutside(false);

        // A missing argument leaves mScene null, while a bundle without the key yields "". Either
        // value is passed straight to the auth fragment.
        if (getArguments() != null) {
            mScene = getArguments().getString("scene", "");
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView tvContent = view.findViewById(ResourceUtils.getResourceId(getActivity(), "content"));
        View flCancel = view.findViewById(ResourceUtils.getResourceId(getActivity(), "fl_cancel"));
        View flAgree = view.findViewById(ResourceUtils.getResourceId(getActivity(), "fl_agree"));

        String tips_account_playing_longtime_period = TipsProperties.getProperty("realname_register_alert_limitedtime_top");

        // By default only cancel is offered, with the minor time-limit message. Real-check status
        // 2 also reveals the agree frame and switches the message to the device-limited one that
        // cancel reports.
        flCancel.setVisibility(View.VISIBLE);
        flAgree.setVisibility(View.GONE);
        listenerFailMessage = "not_adults_limited_quantum";
        if (UserInfo.getRealCheckStatus() == 2) {
            flCancel.setVisibility(View.VISIBLE);
            flAgree.setVisibility(View.VISIBLE);
            listenerFailMessage = "not_real_name_auth_device_limited";
        }
        tvContent.setText(tips_account_playing_longtime_period);
        btnOk = view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_agree"));
        Button btnCancel = view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_cancel"));
        // Both buttons register this fragment as their listener, so taps are routed to
        // onNoDoubleClick.
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "btn_cancel")) {
            close();
            // When a session exists, the stored login flag is cleared before the logout callback
            // so the account is not treated as logged in afterwards. Otherwise, the login listener
            // receives a failure instead.
            if (IUtils.getLoginFlag()) {
                AccountUtil.setLoginFlag(getActivity(), false);
                BoltrendLoginUtils.getInstance().callbackToLogout(getActivity(), listenerFailMessage);
            } else {
                BoltrendLoginUtils.getInstance().callbackToLoginFailed(getActivity(), listenerFailMessage); //未登录时，需要发送loginListener
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "btn_agree")) {
            // The dismiss happens before the auth fragment is shown, and both go through the same
            // fragment manager, so only the auth dialog remains visible.
            dismissAllowingStateLoss();
            LogHelper.log("mScene "+ mScene);
            NeRealNameAuthFragment realNameAuthFragment = NeRealNameAuthFragment.newInstance(mScene);
            realNameAuthFragment.showAllowingStateLoss(getFragmentManager(), "NeRealNameAuthFragment");
        }
    }

}
