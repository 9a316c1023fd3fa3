/*
 * A full-screen dialog that asks the user to accept the region's user agreement, privacy policy
 * and children's policy. newInstance puts the scene into the arguments, and onCreateView reads it
 * back before initView wires the buttons and the three link texts. Touching outside the dialog and
 * pressing back cannot close it. Agreeing saves the currently configured versions, dismisses the
 * dialog and calls the callback's onAccept. Cancelling only calls onRefuse and leaves the dialog
 * on screen, while each link opens NeUserHelpActivity with a boolean extra that names the
 * document.
 */
package com.netease.npsdk.sh.protocol;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.file.SPManager;
import com.netease.npsdk.sh.profile.NeUserHelpActivity;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class NeUserAgreementSureFragment extends BaseFragment implements View.OnClickListener {

    private Button btnAgree, btnCancle;

    /**
     * Filled from the "scene" argument, or "" when the key is absent; stays null when the fragment
     * has no arguments at all.
     */
    private String mScene;

    /**
     * The scene goes into the arguments bundle rather than a field, so the framework restores it
     * when it recreates the fragment.
     */
    public static NeUserAgreementSureFragment newInstance(String scene) {
        NeUserAgreementSureFragment neUserProtocolFragment = new NeUserAgreementSureFragment();
        Bundle bundle = new Bundle();
        bundle.putString("scene", scene);
        neUserProtocolFragment.setArguments(bundle);
        return neUserProtocolFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogHelper.log("NeUserProtocolFragment onCreateView");
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_user_agreement_sure"), container);
        // 点击外部不可取消
        getDialog().setCanceledOnTouchOutside(false);
        // Returning true for KEYCODE_BACK consumes both the down and up events, so back never
        // dismisses the dialog; other keys return false and are handled normally.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 拦截返回键事件
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // Arguments are null only when the fragment was built without newInstance; mScene then
        // keeps its null default.
        if (getArguments() != null) {
            mScene = getArguments().getString("scene", "");
        }

        initView(view);
        return view;
    }

    /**
     * Every view id is looked up by resource name through ResourceUtils at runtime, so the layout
     * must define btn_agree, btn_cancle, show_protocol, show_private and show_underage.
     */
    private void initView(View view) {
        LogHelper.log("NeUserProtocolFragment initView");
        btnAgree = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_agree"));
        btnAgree.setOnClickListener(this);
        btnCancle = view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_cancle"));
        btnCancle.setOnClickListener(this);

        TextView showProtocolTV = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_protocol"));
        showProtocolTV.setOnClickListener(this);
        TextView showPrivateTV = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_private"));
        showPrivateTV.setOnClickListener(this);
        TextView showUnderageTV = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_underage"));
        showUnderageTV.setOnClickListener(this);
        showProtocolTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        showPrivateTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        showUnderageTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // A link is hidden when the region config has no URL for its document, so the user can
        // only open documents that have an address.
        showProtocolTV.setVisibility(TextUtils.isEmpty(SDKConfig.getRegionConfig().getAgreementUrl()) ? View.GONE : View.VISIBLE);
        showPrivateTV.setVisibility(TextUtils.isEmpty(SDKConfig.getRegionConfig().getPrivacyUrl()) ? View.GONE : View.VISIBLE);
        showUnderageTV.setVisibility(TextUtils.isEmpty(SDKConfig.getRegionConfig().getChildrenUrl()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Stores a per-user long under the user id as key in the "AgreeUserProtocol" preferences;
     * apply writes in the background, and getActivity must be non-null, so call it only while the
     * fragment is attached.
     */
    public void modifyAgreeStatus(String userID, long agreeStatus) {
        SharedPreferences spPreferences = getActivity().getSharedPreferences("AgreeUserProtocol", Context.MODE_PRIVATE);
        spPreferences.edit().putLong(userID, agreeStatus).apply();
    }

    @Override
    protected boolean isFullscreenDialog() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The clicked id is compared with ids resolved by name on each click, in the same order
        // the views were wired in initView.
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(),"btn_agree")) {
            // Saves the versions this region currently configures; ProtocolManager compares
            // SPManager's stored versions with these same config values when deciding whether to
            // show this dialog again.
            SPManager.addAgreementVersion(getActivity(), SDKConfig.getRegionConfig().getAgreementVersion(),
                    SDKConfig.getRegionConfig().getPrivacyVersion(), SDKConfig.getRegionConfig().getChildrenVersion());
            // Dismissal is requested before the callback runs, so onAccept does not execute while
            // this dialog is still the one being shown.
            dismissAllowingStateLoss();
            if (getDialogCallback() != null) {
                getDialogCallback().onAccept();
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(),"btn_cancle")) {
            // Refusing does not dismiss; the caller's onRefuse decides what follows, and
            // ProtocolManager shows a second dialog on top of this one.
            if (getDialogCallback() != null) {
                getDialogCallback().onRefuse();
            }
        } else if (ResourceUtils.getResourceId(getActivity(), "show_protocol") == id) {
            // The extra key ("protocol", "private" or "underage") tells NeUserHelpActivity which
            // document to display.
            Intent intent = new Intent(getActivity(), NeUserHelpActivity.class);
            intent.putExtra("protocol", true);
            startActivity(intent);
        } else if (ResourceUtils.getResourceId(getActivity(), "show_private") == id) {
            Intent intent = new Intent(getActivity(), NeUserHelpActivity.class);
            intent.putExtra("private", true);
            startActivity(intent);
        } else if (ResourceUtils.getResourceId(getActivity(), "show_underage") == id) {
            Intent intent = new Intent(getActivity(), NeUserHelpActivity.class);
            intent.putExtra("underage", true);
            startActivity(intent);
        }
    }
}
