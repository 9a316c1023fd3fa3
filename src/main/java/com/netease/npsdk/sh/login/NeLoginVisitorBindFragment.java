/*
 * A dialog that asks a guest user to bind an account. Touches outside the dialog and the back key
 * are both ignored, so only the close or bind buttons leave it. Both buttons call
 * continueSuccessChainsDisposeNext before closing, and bind also starts NeBindAccountActivity.
 */
package com.netease.npsdk.sh.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.profile.NeBindAccountActivity;
import com.netease.npsdk.utils.ResourceUtils;

public class NeLoginVisitorBindFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout imClose;
    private Button btnBind;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_bind_alert_fragment"), container);
        getDialog().setCanceledOnTouchOutside(false);
        // Consumes every back-key event, both press and release, so back cannot dismiss the
        // dialog. Other keys return false and get default handling.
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
        initView(view);
        return view;
    }

    private void initView(View view) {
        imClose = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close advances the success chain, then closes this dialog.
                BoltrendLoginUtils.getInstance().continueSuccessChainsDisposeNext();
                close();
            }
        });
        btnBind = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "bind"));
        btnBind.setOnClickListener(this);
    }

    /**
     * Handles only the bind button, since close has its own listener in initView.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "bind")) {
            // Bind takes the same chain step as close, then launches the bind activity and
            // dismisses this dialog.
            BoltrendLoginUtils.getInstance().continueSuccessChainsDisposeNext();
            Intent intent = new Intent(getActivity(), NeBindAccountActivity.class);
            startActivity(intent);
            close();
        }
    }

}
