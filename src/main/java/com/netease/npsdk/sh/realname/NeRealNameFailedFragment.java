/*
 * Tells the user a real-name check was rejected, using a TipsProperties template with the user tag
 * filled in. On confirm it replaces itself with NeRealNameAuthFragment so the details can be
 * entered again. The scene given to newInstance is kept in the arguments and passed unchanged to
 * the new form, so the retry continues in the same flow. Back press, outside touches and the
 * hidden close area leave confirm as the only way out.
 */
package com.netease.npsdk.sh.realname;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 防沉迷-实名认证失败提示.
 */
public class NeRealNameFailedFragment extends BaseFragment {
    private Button btnOk;
    private RelativeLayout imClose;
    private TextView textView;

    private String mScene;

    /**
     * Keeps the scene in the arguments bundle so it can be read back in onCreateView.
     */
    public static NeRealNameFailedFragment newInstance(String scene) {
        NeRealNameFailedFragment neRealNameFailedFragment = new NeRealNameFailedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("scene", scene);
        neRealNameFailedFragment.setArguments(bundle);
        return neRealNameFailedFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflate, container, savedInstanceState);
        View view = inflate.inflate(
                ResourceUtils.getLayoutId(getActivity(), "ne_sh_realname_failed_tip"),
                container);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        getDialog().setCanceledOnTouchOutside(false);
        // A missing key gives an empty scene and no arguments leave it null; either value is
        // passed on to the form as it is.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mScene = bundle.getString("scene", "");
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        btnOk = (Button) view.findViewById(ResourceUtils.getResourceId(
                getActivity(), "confirm"));
        imClose = (RelativeLayout) view.findViewById(ResourceUtils
                .getResourceId(getActivity(), "close"));
        textView = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "content"));
        String realNameFailedTip = TipsProperties.getProperty("realname_failed_format");
        // String.replace swaps every occurrence. For example, "Account ${userTag} failed" with tag
        // A1 becomes "Account A1 failed".
        realNameFailedTip = realNameFailedTip.replace("${userTag}", UserInfo.getUserTag());
        textView.setText(realNameFailedTip);
        // The close area is hidden and only confirm gets a listener.
        imClose.setVisibility(View.GONE);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onNoDoubleClick(View v) {
        final int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "confirm")) {
            // This dialog is dismissed first, then the form is added with the same scene under the
            // tag NeRealNameAuthFragment.
            dismissAllowingStateLoss();
            NeRealNameAuthFragment realNameAuthFragment = NeRealNameAuthFragment.newInstance(mScene);
            realNameAuthFragment.showAllowingStateLoss(getActivity().getFragmentManager(), "NeRealNameAuthFragment");
        }
    }
}
