/*
 * Shows a restriction notice with a single agree button, using the tips header key and the shared
 * restrictions content text. Back is consumed and outside taps do not cancel, so agreeing is the
 * only exit. That path dismisses the dialog and then resumes BoltrendLoginUtils' pending success
 * chain, so the chain waits until the user acknowledges the notice.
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
import com.netease.npsdk.sh.realname.TipsProperties;
import com.netease.npsdk.utils.ResourceUtils;

public class NeUserCaisLimitFragment extends BaseFragment {

    private TextView tvHeader;
    private TextView tvContent;
    private Button btnAgree;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_user_cais_limit_fragment"), container);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Returning true swallows the back key, so the chain below cannot be skipped by
                // backing out of the dialog.
                if (i == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        getDialog().setCanceledOnTouchOutside(false);

        initView(view);
        return view;
    }

    private void initView(View view) {
        tvHeader = view.findViewById(ResourceUtils.getResourceId(getActivity(), "header"));
        tvContent = view.findViewById(ResourceUtils.getResourceId(getActivity(), "content"));
        // The header uses a different key from NeUserCaisFragment, while the body text key is the
        // same.
        String header = TipsProperties.getProperty("realname_register_tips_header");
        String content = TipsProperties.getProperty("realname_register_restrictions_content");
        tvHeader.setText(header);
        tvContent.setText(content);
        btnAgree = view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_agree"));
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dismiss comes before the chain call, so any dialog the next step opens is
                // not stacked under this one.
                dismissAllowingStateLoss();
                //继续处理未处理的任务
                BoltrendLoginUtils.getInstance().continueSuccessChainsDisposeNext();
            }
        });
    }


}
