/*
 * Opened by the confirmation dialog's user_pay branch when the check status is still verifying. It
 * shows an HTML-formatted notice and, on confirm, reports the payment as failed before closing. It
 * takes no arguments. Back and outside touches are blocked and the close area is hidden, so
 * confirm is the only way out.
 */
package com.netease.npsdk.sh.realname;

import android.content.DialogInterface;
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
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 实名认证核验中付费提示弹窗.
 */
public class NeRegisteringPayTipFragment extends BaseFragment {
    private RelativeLayout imClose;
    private Button btnConfirm;

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflate, container, savedInstanceState);
        View view =inflate.inflate(ResourceUtils.getLayoutId(getActivity(),"ne_sh_registering_pay_tip"),container);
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
        initView(view);
        return view;
    }

    private void initView(View view) {
        btnConfirm = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
        // The fragment is the click listener, and onNoDoubleClick matches the confirm id.
        btnConfirm.setOnClickListener(this);
        imClose = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(),"close"));
        imClose.setVisibility(View.GONE);
        TextView content = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(),"content"));
        String contentStr = ResourceUtils.getString(getActivity(), "ne_sh_real_name_registering_pay_content");
        Spanned spanned=null;
        // FROM_HTML_MODE_LEGACY exists only from API 24 (N); older versions use the
        // single-argument overload.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned=Html.fromHtml(contentStr, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned=Html.fromHtml(contentStr);
        }
        content.setText(spanned);
    }

    @Override
    public void onNoDoubleClick(View v) {
        final int id = v.getId();
        if(id==ResourceUtils.getResourceId(getActivity(),"confirm")){
            // The pay listener is told first, with code 3 and the fixed message
            // you_are_in_real_name, and the dialog closes after that.
            NPPayCenter.instance().getPayListener().payFail(3, "you_are_in_real_name");
            close();
        }
    }
}
