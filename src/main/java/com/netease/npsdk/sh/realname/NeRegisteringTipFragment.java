/*
 * Tells the user the submitted details are still being verified, using the TipsProperties text
 * realname_register_verifying_desc_yes, and on confirm acts by scene. In the two anti-addiction
 * scenes, confirm only closes the dialog. In every other scene, including null or empty, it
 * continues the login success chain through BoltrendLoginUtils without closing the dialog itself.
 * Back, outside touches and the hidden close area leave confirm as the only exit.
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
import com.netease.npsdk.sh.login.BoltrendLoginUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 实名认证核验中弹窗.
 */
public class NeRegisteringTipFragment extends BaseFragment {
   private TextView tvContent;
   private Button btnOk;
   private RelativeLayout imClose;
   private String mScene;

    /**
     * Stores the scene in the arguments; the plain constructor would leave mScene null, which
     * takes the login path.
     */
    public static NeRegisteringTipFragment newInstance(String scene) {
        NeRegisteringTipFragment fragment = new NeRegisteringTipFragment();
        Bundle args = new Bundle();
        args.putString("scene",scene);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflate, container, savedInstanceState);
        View view =inflate.inflate(ResourceUtils.getLayoutId(getActivity(),"ne_sh_realname_registering_tip"),container);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }
                return false;
            }
        });
        getDialog().setCanceledOnTouchOutside(false);
        Bundle bundle = getArguments();
        if (bundle!=null){
            // A missing key gives an empty scene, which falls to the login branch on confirm.
            mScene = bundle.getString("scene","");
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvContent = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "content"));
        String content = TipsProperties.getProperty("realname_register_verifying_desc_yes");
        tvContent.setText(content);
        btnOk = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(),"confirm"));
        imClose = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(),"close"));
        // The close area is hidden and only confirm gets a listener.
        imClose.setVisibility(View.GONE);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onNoDoubleClick(View v) {
        final int id = v.getId();
        if(id==ResourceUtils.getResourceId(getActivity(),"confirm")){
            LogHelper.log("confirm scene "+mScene);
            // Scene strings match those chosen in NeRealNameAuthSureFragment. Both anti-addiction
            // scenes only close; any other value continues the login success chain.
            if ("anti_addiction_tip_realname".equals(mScene)) {
                //防沉迷登录得弱提示实名认证
                close();
            } else if ("user_playing_in_anti_addiction".equals(mScene)) {
                //用户处于防沉迷状态下
                close();
            } else{
                //除了以上场景的所有场景，登录实名认证的场景
                BoltrendLoginUtils.getInstance().continueSuccessChainDisposeCurrent();
            }
        }
    }
}
