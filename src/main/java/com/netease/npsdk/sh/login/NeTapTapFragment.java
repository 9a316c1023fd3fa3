/*
 * Shows a dialog with a prompt text from the region config, offering a download link or a cancel.
 * OK opens the configured download URL through a VIEW intent and leaves the dialog open. The close
 * button and the back key both report payFail with code 2 and "pay canceled." to the pay listener
 * and then dismiss. Because touches outside are ignored, these two are the only ways to close it
 * from the user's side.
 */
package com.netease.npsdk.sh.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.utils.ResourceUtils;

public class NeTapTapFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_taptap_fragment"), container);
        getDialog().setCanceledOnTouchOutside(false);

        // 设置监听按键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Returning true consumes every key event, so back is handled only here and all
                // other keys are swallowed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    NPSDKHelper.getPayListener().payFail(2, "pay canceled.");
                    dismissAllowingStateLoss();
                }

                return true;
            }
        });

        TextView tvContent = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "content"));
        tvContent.setText(SDKConfig.getRegionConfig().getPrompt());

        Button btnOk = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ok"));
        btnOk.setOnClickListener(this);

        ImageView btnClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        btnClose.setOnClickListener(this);
        return view;
    }


    @Override
    public void onNoDoubleClick(View view) {
        final int id = view.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "ok")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW"); //查看内容，根据内容去启动对应的activity
            // The URL comes from the region config, and whichever app handles VIEW for it is
            // launched.
            Uri content_url = Uri.parse(SDKConfig.getRegionConfig().getDownloadUrl());
            intent.setData(content_url);
            startActivity(intent);
        } else if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
            NPSDKHelper.getPayListener().payFail(2, "pay canceled.");
            dismissAllowingStateLoss();
        }
    }
}
