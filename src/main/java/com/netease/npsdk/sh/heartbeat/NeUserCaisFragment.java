/*
 * Shows a restriction notice whose header and body come from TipsProperties. Because the back key
 * is consumed and outside taps do not cancel it, only the close view or the agree button can end
 * the dialog. Both simply dismiss it and start no further action.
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
import com.netease.npsdk.sh.realname.TipsProperties;
import com.netease.npsdk.utils.ResourceUtils;

public class NeUserCaisFragment extends BaseFragment {

    private View imClose;
    private TextView tvHeader;
    private TextView tvContent;
    private Button btnAgree;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_user_cais_fragment"), container);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Consuming the back key keeps the notice on screen until the user taps one of its
                // two controls.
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
        String header = TipsProperties.getProperty("realname_register_restrictions_header");
        String content = TipsProperties.getProperty("realname_register_restrictions_content");
        tvHeader.setText(header);
        tvContent.setText(content);
        imClose = view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        btnAgree = view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_agree"));
        // dismissAllowingStateLoss lets the dialog close even after the activity has saved its
        // state, where a plain dismiss would throw.
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        // Agreeing does the same as closing; neither button calls anything beyond the dismiss.
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
    }


}
