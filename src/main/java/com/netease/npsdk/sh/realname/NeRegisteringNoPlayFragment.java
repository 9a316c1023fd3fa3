/*
 * Shows the TipsProperties text realname_register_verifying_desc_no and, on confirm, ends the flow
 * chosen by scene. The user_pay scene closes and reports a payment failure with code 3. Any other
 * scene closes and then calls the logout or the login-failed callback, depending on
 * IUtils.getLoginFlag(). That includes a null scene, when the dialog is built without arguments as
 * the login branch of the confirmation dialog does. Back, outside touches and the hidden close
 * area leave confirm as the only exit.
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

import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.BoltrendLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 实名认证无法游戏提示弹窗.
 */
public class NeRegisteringNoPlayFragment extends BaseFragment {
   private TextView tvContent;
   private Button btnOk;
   private RelativeLayout imClose;
   private String mScene;

    /**
     * Stores the scene in the arguments; creating the dialog with its plain constructor instead
     * leaves mScene null.
     */
    public static NeRegisteringNoPlayFragment newInstance(String scene) {
        NeRegisteringNoPlayFragment fragment = new NeRegisteringNoPlayFragment();
        Bundle args = new Bundle();
        args.putString("scene",scene);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflate, container, savedInstanceState);
        View view =inflate.inflate(ResourceUtils.getLayoutId(getActivity(),"ne_sh_realname_registering_no_play_tip"),container);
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
        Bundle bundle = getArguments();
        if (bundle!=null){
            // A missing key yields an empty scene, which, like null, takes the non-payment path.
            mScene = bundle.getString("scene","");
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvContent = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "content"));
        String content = TipsProperties.getProperty("realname_register_verifying_desc_no");
        tvContent.setText(content);
        btnOk = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(),"confirm"));
        imClose = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(),"close"));
        imClose.setVisibility(View.GONE);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onNoDoubleClick(View v) {
        final int id = v.getId();
        if(id==ResourceUtils.getResourceId(getActivity(),"confirm")){
            LogHelper.log("confirm scene "+mScene);
            // Only the exact string user_pay takes the payment path; null and empty fall to the
            // else branch.
            if ("user_pay".equals(mScene)){
                //购买不允许无实名的用户购买
                close();
                NPPayCenter.instance().getPayListener().payFail(3, "user without real names are not allowed to pay");
            }else{
                close();
                // When IUtils.getLoginFlag() is true the logout callback fires, otherwise the
                // login-failed callback. Both get an empty message string and run after close().
                if(IUtils.getLoginFlag()){
                    BoltrendLoginUtils.getInstance().callbackToLogout(getActivity(),"");
                }else{
                    BoltrendLoginUtils.getInstance().callbackToLoginFailed(getActivity(),"");
                }
            }
        }
    }
}
