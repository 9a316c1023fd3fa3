/*
 * Shows the given name and number for confirmation and, when the user agrees, submits them through
 * AntiAddictionCenter.realnameAuth. onCreateView reads the arguments and blocks dismissal by back
 * press or outside touch. initView fills the views, and onNoDoubleClick picks one of four callback
 * sets by the scene string. Each set reacts to the returned check status (0 passed, 1 still
 * verifying, 2 rejected) by closing, opening a follow-up dialog from this package, reporting a
 * failed payment, or continuing the login chain. Cancel and the close area only dismiss without
 * submitting.
 */
package com.netease.npsdk.sh.realname;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.pay.PayCommon;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.heartbeat.AntiAddictionCallback;
import com.netease.npsdk.sh.heartbeat.AntiAddictionCenter;
import com.netease.npsdk.sh.heartbeat.NeUserCaisFragment;
import com.netease.npsdk.sh.heartbeat.bean.RealnameResponse;
import com.netease.npsdk.sh.login.BoltrendLoginUtils;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 防沉迷-实名认证确认弹窗.
 */
public class NeRealNameAuthSureFragment extends BaseFragment {
   /**
    * Agree submits the details, while cancel and the close area (imClose) dismiss the dialog
    * without sending anything.
    */
   private Button btnAgree;
   private Button btnCancle;
   private RelativeLayout imClose;
   /**
    * Name and number come from the arguments, are shown as given and are sent unchanged to
    * realnameAuth.
    */
   private String mName;
   private String mNumber;
   /**
    * 1 selects the adult wording in dark grey; any other value, including the 0 that getInt
    * returns when the key is absent, selects the other wording in red.
    */
   private int mAdult;
   /**
    * Selects the callback set in onNoDoubleClick. It is null when there are no arguments and empty
    * when the key is missing, and both cases fall to the login branch.
    */
   private String mScene;
   /**
    * Rejection text is loaded once in onCreateView and reused by the status-2 toasts and the
    * payment-failure report.
    */
   private String realFailText;

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflate, container, savedInstanceState);
        View view =inflate.inflate(ResourceUtils.getLayoutId(getActivity(),"ne_sh_real_name_auth_sure_fragment"),container);
        getDialog().setCanceledOnTouchOutside(false);
        // Consuming every back key event stops back from cancelling the dialog; with outside
        // touches also disabled, the user leaves only through the buttons.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }
                return false;
            }
        });
        // Without arguments every field keeps its default: null name, number and scene, and adult
        // 0.
        if(getArguments()!=null){
            mName = getArguments().getString("name");
            mNumber = getArguments().getString("number");
            mAdult = getArguments().getInt("adult");
            mScene = getArguments().getString("scene","");
        }
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);
        // Loaded after initView but before any click can start a request whose callbacks read it.
        realFailText = ResourceUtils.getString(getActivity(), "toastmsg_realname_fail");
        return view;
    }

    private void initView(View view) {
        TextView tvContent = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "auth_sure_tile"));
        // The title text comes from TipsProperties, not from Android string resources.
        tvContent.setText(TipsProperties.getProperty("realname_register_confirm_tip"));
        String about = ResourceUtils.getString(getActivity(),"ne_sh_real_name_auth_sure_content");
        TextView aboutContent = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(),"about_content"));
        Spanned spanned=null;
        // FROM_HTML_MODE_LEGACY exists only from API 24 (N); older versions fall back to the
        // single-argument overload.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned=Html.fromHtml(about, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned=Html.fromHtml(about);
        }
        aboutContent.setText(spanned);
        // Tapping the description opens NeUserCaisFragment over this dialog, tagged
        // NeUserCaisFragment. commitAllowingStateLoss keeps the commit from throwing if the
        // activity has already saved its state.
        aboutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                NeUserCaisFragment neUserCaisFragment = new NeUserCaisFragment();
                fragmentTransaction.add(neUserCaisFragment, "NeUserCaisFragment");
                fragmentTransaction.commitAllowingStateLoss();
            }
        });

        btnAgree = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(),"btn_agree"));
        // The fragment itself is the listener for all three controls, and onNoDoubleClick tells
        // them apart by view id.
        btnAgree.setOnClickListener(this);
        btnCancle = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(),"btn_cancle"));
        btnCancle.setOnClickListener(this);
        imClose = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(),"close"));
        imClose.setOnClickListener(this);
        TextView adult = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(),"adult"));
        // Example: adult 1 shows the "_one" string in #333333; adult 0 or 2 shows the plain string
        // in #E60113.
        if(mAdult==1){
            adult.setText(ResourceUtils.getString(getActivity(), "ne_sh_real_name_auth_sure_adult_content_one"));
            adult.setTextColor(Color.parseColor("#333333"));
        }else{
            adult.setText(ResourceUtils.getString(getActivity(), "ne_sh_real_name_auth_sure_adult_content"));
            adult.setTextColor(Color.parseColor("#E60113"));
        }
        TextView name = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(),"name"));
        TextView number = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(),"number"));
        // A null name or number from missing arguments shows as empty text.
        name.setText(mName);
        number.setText(mNumber);

    }

    @Override
    public void onNoDoubleClick(View v) {
        // Ids are resolved by resource name on each click and compared with the id of the clicked
        // view.
        final int id = v.getId();
        if(id==ResourceUtils.getResourceId(getActivity(),"btn_agree")){
            //实名认证
            final FragmentManager fm = getActivity().getFragmentManager();
            // In the user_pay scene, status 0 closes and re-sends the payment request broadcast.
            // Status 1 opens the pay-verifying tip over this dialog. Status 2 closes and reports
            // payFail with code 3.
            if ("user_pay".equals(mScene)) {
                //用户购买
                AntiAddictionCenter.instance().realnameAuth(mName, mNumber, new AntiAddictionCallback<RealnameResponse>() {
                    @Override
                    public void onSuccess(RealnameResponse bean) {
                        // A status other than 0, 1 or 2 matches no branch, so the dialog stays
                        // open without a toast.
                        if (bean.getRealCheckStatus() == 0) {
                            ToastUtils.showToast(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_realname_success"));
                            // The dialog is closed before the payment request broadcast is sent.
                            close();
                            //实名认证通过，再次发起支付请求
                            PayCommon.sendReqPayBroadcast(getActivity());
                        }else if(bean.getRealCheckStatus() == 1){
                            //实名认证提交了，还在核验中，禁止购买
                            new NeRegisteringPayTipFragment().showDialogFragment(fm);
                        }else if(bean.getRealCheckStatus() == 2){
                            //实名认证核验信息不正确，无法进行购买
                            close();
                            ToastUtils.showToast(getActivity(), realFailText);
                            // The reported message is the same rejection text just shown in the
                            // toast.
                            NPPayCenter.instance().getPayListener().payFail(3,realFailText);
                        }
                    }

                    @Override
                    public void onFailure(RealnameResponse bean) {
                        // The server message is shown and the dialog dismissed; only the login
                        // branch below treats one failure status differently.
                        ToastUtils.showToast(getActivity(), bean.getMessage());
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onError(RealnameResponse bean) {
                        // A network error only shows a toast. The dialog stays open with the same
                        // details, so agree can be pressed again.
                        ToastUtils.showToast(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_network_error"));
                    }
                });
            } else if ("anti_addiction_tip_realname".equals(mScene)) {
                //防沉迷登录得弱提示实名认证
                AntiAddictionCenter.instance().realnameAuth(mName, mNumber, new AntiAddictionCallback<RealnameResponse>() {
                    @Override
                    public void onSuccess(RealnameResponse bean) {
                        // In the weak-tip scene, a pass closes the dialog. Status 1 opens the
                        // verifying tip with this scene, and its confirm only closes itself.
                        // Status 2 shows a toast and dismisses this dialog.
                        if (bean.getRealCheckStatus() == 0) {
                            ToastUtils.showToast(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_realname_success"));
                            close();
                        }else if(bean.getRealCheckStatus() == 1){
                            NeRegisteringTipFragment neRegisteringTipFragment = NeRegisteringTipFragment.newInstance(mScene);
                            neRegisteringTipFragment.showDialogFragment(fm);
                        }else if(bean.getRealCheckStatus() == 2){
                            ToastUtils.showToast(getActivity(), realFailText);
                            dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onFailure(RealnameResponse bean) {
                        ToastUtils.showToast(getActivity(), bean.getMessage());
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onError(RealnameResponse bean) {
                        ToastUtils.showToast(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_network_error"));
                    }
                });
            } else if ("user_playing_in_anti_addiction".equals(mScene)) {
                //用户处于防沉迷状态下
                AntiAddictionCenter.instance().realnameAuth(mName, mNumber, new AntiAddictionCallback<RealnameResponse>() {
                    @Override
                    public void onSuccess(RealnameResponse bean) {
                        // In the scene where the user is already under anti-addiction, a rejection
                        // (2) only shows a toast and keeps this dialog open for another attempt.
                        if (bean.getRealCheckStatus() == 0) {
                            ToastUtils.showToast(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_realname_success"));
                            close();
                        } else if (bean.getRealCheckStatus() == 1) {
                            //显示正在提交核验中
                            NeRegisteringTipFragment neRegisteringTipFragment = NeRegisteringTipFragment.newInstance(mScene);
                            // The verifying tip receives this scene, so its confirm only closes
                            // itself.
                            neRegisteringTipFragment.showDialogFragment(fm);
                        } else if (bean.getRealCheckStatus() == 2) {
                            //核验信息不通过
                            ToastUtils.showToast(getActivity(), realFailText);
                        }
                    }

                    @Override
                    public void onFailure(RealnameResponse bean) {
                        ToastUtils.showToast(getActivity(), bean.getMessage());
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onError(RealnameResponse bean) {
                        ToastUtils.showToast(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_network_error"));
                    }
                });
            } else {
                //除了以上场景的所有场景，登录实名认证的场景
                AntiAddictionCenter.instance().realnameAuth(mName, mNumber, new AntiAddictionCallback<RealnameResponse>() {
                    @Override
                    public void onSuccess(RealnameResponse bean) {
                        // Login scene, also taken for a null, empty or unknown scene. A pass
                        // continues the login success chain through BoltrendLoginUtils; this
                        // dialog is not closed here.
                        if (bean.getRealCheckStatus() == 0) {
                            ToastUtils.showToast(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_realname_success"));
                            BoltrendLoginUtils.getInstance().continueSuccessChainDisposeCurrent();
                        } else if (bean.getRealCheckStatus() == 1) {
                            NeRegisteringTipFragment fragment = NeRegisteringTipFragment.newInstance(mScene);
                            // The verifying tip gets a scene outside the two anti-addiction
                            // values, so its confirm continues the same success chain.
                            fragment.showAllowingStateLoss(fm, NeRegisteringTipFragment.class.getSimpleName());
                        } else if (bean.getRealCheckStatus() == 2) {
                            ToastUtils.showToast(getActivity(), realFailText);
                        }
                    }

                    @Override
                    public void onFailure(RealnameResponse bean) {
                        // Status 20108 opens NeRegisteringNoPlayFragment without arguments and
                        // leaves this dialog open. With a null scene, its confirm takes the logout
                        // or login-failed path, not the payment one.
                        if (bean.getStatus() == 20108) {
                            //显示无法游戏提示
                            NeRegisteringNoPlayFragment fragment = new NeRegisteringNoPlayFragment();
                            fragment.showAllowingStateLoss(fm, NeRegisteringNoPlayFragment.class.getSimpleName());
                        } else {
                            ToastUtils.showToast(getActivity(), bean.getMessage());
                            dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onError(RealnameResponse bean) {
                        ToastUtils.showToast(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_network_error"));
                    }
                });
            }
        }else if(id==ResourceUtils.getResourceId(getActivity(),"btn_cancle")){
            // Cancel and the close area behave the same: they dismiss without submitting.
            dismissAllowingStateLoss();
        }else if(id==ResourceUtils.getResourceId(getActivity(),"close")){
            dismissAllowingStateLoss();
        }
    }
}
