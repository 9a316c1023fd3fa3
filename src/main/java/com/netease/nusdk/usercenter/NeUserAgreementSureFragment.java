/*
 * Shows a modal dialog asking the user to accept the user agreement, privacy policy and children's
 * privacy policy. Agree stores an accepted flag and the config's current version numbers under the
 * "AgreeUserProtocol" preferences, dismisses the dialog and reports onAccept. Cancel stores a
 * false flag and reports onRefuse without dismissing. Each link text opens WebActivity with its
 * URL from NEOnlineAppConfig and is hidden when that URL is empty. The callback is set only
 * through showAllowingStateLoss, which adds the fragment itself instead of calling show.
 */
package com.netease.nusdk.usercenter;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.netease.nusdk.helper.NEOnlineAppConfig;

import java.lang.reflect.Field;

public class NeUserAgreementSureFragment extends DialogFragment implements View.OnClickListener {
    private Button btnAgree;
    private Button btnCancle;
    private UserProtocolCallBack protocolCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "nusdk_user_agreement_sure"), container);
        // A transparent window background lets the inflated layout draw its own shape without the
        // default dialog frame around it.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        // The dialog can't be cancelled by touching outside or by cancel; the key listener below
        // also consumes the back key, so the two buttons are the only way out.
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Swallow the back key so the dialog can only be closed via its buttons
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        initView(view);
        return view;
    }

    private void initView(View view) {
        btnAgree = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(),"btn_agree"));
        btnAgree.setOnClickListener(this);
        btnCancle = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(),"btn_cancle"));
        btnCancle.setOnClickListener(this);

        TextView showProtocolView = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(),"show_protocol"));
        showProtocolView.setOnClickListener(this);

        TextView showPrivateView = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(),"show_private"));
        showPrivateView.setOnClickListener(this);

        TextView showUnderageView = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(),"show_underage"));
        showUnderageView.setOnClickListener(this);

        showProtocolView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        showPrivateView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        showUnderageView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Each link is hidden when its URL is empty, so its click branch only runs when there is a
        // URL to pass to WebActivity.
        showProtocolView.setVisibility(TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getAgreementUrl()) ? View.GONE : View.VISIBLE);
        showPrivateView.setVisibility(TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getPrivacyUrl()) ? View.GONE : View.VISIBLE);
        showUnderageView.setVisibility(TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getChildrenUrl()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Mode 0 is MODE_PRIVATE; agree and cancel both write to this file.
        SharedPreferences preferences = getActivity().getSharedPreferences("AgreeUserProtocol",0);
        if (viewId == ResourceUtils.getResourceId(getActivity(),"btn_agree")){
            //点击确定
            preferences.edit().putBoolean("isAgreed",true).apply();
            // Together with the flag, the privacy, agreement and children version numbers that
            // were current at the time of agreeing are stored; each value is committed with its
            // own asynchronous apply.
            preferences.edit().putInt("localPrivacyVersion", NEOnlineAppConfig.getInstance().getPrivacyVersion()).apply();
            preferences.edit().putInt("localAgreementVersion", NEOnlineAppConfig.getInstance().getAgreementVersion()).apply();
            preferences.edit().putInt("localChildrenVersion", NEOnlineAppConfig.getInstance().getChildrenVersion()).apply();
            // The dialog is dismissed before the callback runs; allowing state loss means
            // dismissing after the activity has saved its state does not throw.
            dismissAllowingStateLoss();
            if (protocolCallback != null) {
                protocolCallback.onAccept(0, "accept_user_protocol");
            }
        }else if (viewId == ResourceUtils.getResourceId(getActivity(),"btn_cancle")){
            //点击取消
            preferences.edit().putBoolean("isAgreed",false).apply();
            // Refusing only stores false and notifies the callback; the dialog stays on screen
            // unless the callback closes it.
            if (protocolCallback != null) {
                protocolCallback.onRefuse(-1, "refuse_user_protocol");
            }
        }else if (ResourceUtils.getResourceId(getActivity(),"show_protocol") == viewId) {
            //用户协议
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", NEOnlineAppConfig.getInstance().getAgreementUrl());
            startActivity(intent);
        }else if (ResourceUtils.getResourceId(getActivity(),"show_private") == viewId) {
            //隐私政策
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", NEOnlineAppConfig.getInstance().getPrivacyUrl());
            startActivity(intent);
        }else if (ResourceUtils.getResourceId(getActivity(),"show_underage") == viewId) {
            //儿童隐私政策
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", NEOnlineAppConfig.getInstance().getChildrenUrl());
            startActivity(intent);
        }
    }

    /**
     * Stores the callback, then uses reflection to set the private DialogFragment fields
     * mDismissed to false and mShownByMe to true, which lets the fragment be added by a plain
     * transaction. If reflection fails, the stack trace is printed and the fragment is still
     * added.
     */
    public void showAllowingStateLoss(Activity activity,String tag, UserProtocolCallBack protocolCallback) {
        this.protocolCallback = protocolCallback;
        Field mDismissField = null;
        try {
            mDismissField = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissField.setAccessible(true);
            mDismissField.set(this, false);
            Field mShownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(this, true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        fragmentTransaction.add(this, tag);
        // Committing with state loss does not throw after onSaveInstanceState, but this add may be
        // lost if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Accept is reported with code 0 and "accept_user_protocol", refuse with code -1 and
     * "refuse_user_protocol".
     */
    public interface UserProtocolCallBack {
        void onAccept(int code, String message);

        void onRefuse(int code, String message);
    }
}
