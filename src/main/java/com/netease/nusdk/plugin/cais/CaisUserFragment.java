/*
 * Builds a modal dialog that shows caller-chosen text and an agree button, then reports the
 * outcome to the SDK's login listener. The arguments bundle supplies the name of a string resource
 * and whether the user is logged in. When agree is pressed, the fragment sends the exit broadcast.
 * The login flag then decides the next step: a logged-in user is logged out and the heartbeat
 * timer stops, and anyone else gets a failed login.
 */
package com.netease.nusdk.plugin.cais;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.nusdk.bridge.SdkController;
import com.netease.nusdk.device.RequestState;
import com.netease.nusdk.helper.NEOnlineLoginListener;

@SuppressLint("NewApi")
public final class CaisUserFragment extends CaisBaseFragment {

    private static String logTag = "NUSDK_Heartbeat";
    private Button agreeButton;
    private String targetContent;
    private boolean loggedIn;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = this.getArguments();

        // Holds a string resource name rather than the text itself; the name is resolved through
        // RequestState.getString below.
        targetContent = bundle.getString("targetContent");
        // A missing loginState key reads as false, which takes the failed-login branch on agree.
        loggedIn = bundle.getBoolean("loginState");

        View view = inflater.inflate(RequestState.getLayoutId(getActivity(),
                "nusdk_cais_user_cais_fragment"), container);
        getDialog().setCanceledOnTouchOutside(false);

        // The key listener gets this fragment so key presses can be handled against the dialog
        // while outside touches stay disabled.
        getDialog().setOnKeyListener(new CaisUserKeyListener(this));

        getDialog().setCanceledOnTouchOutside(false);
        TextView textView = (TextView) view.findViewById(RequestState.getId(getActivity(), "content"));
        String content = RequestState.getString(getActivity(), targetContent);
        // API 24 added the flags overload, and flag 0 is FROM_HTML_MODE_LEGACY, which matches the
        // older one-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            textView.setText(Html.fromHtml(content, 0));
        } else {
            textView.setText(Html.fromHtml(content));
        }
        agreeButton = (Button) view.findViewById(RequestState.getId(getActivity(), "btn_agree"));
        agreeButton.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onClickView(View view) {
        int id = view.getId();
        if (id == RequestState.getId(getActivity(), "btn_agree")) {
            // The exit broadcast goes out before the listener check, so it is sent even when no
            // listener is registered.
            sendExitBroadcast();
            NEOnlineLoginListener loginListener = SdkController.getInstance().loginListener;
            if (loginListener != null) {
                // Logged-in users are logged out with the time-out code and the heartbeat timer is
                // stopped; otherwise the login attempt is reported as failed with the limited-time
                // code.
                if (loggedIn) {
                    loginListener.onLogout("nu_cais_time_out");
                    CaisManager.getInstance().stopHeartbeatTimer();
                } else {
                    loginListener.onLoginFailed("login failed",
                            "nu_cais_limited_time");
                }
            } else {
                Log.e(logTag, "NeUserCaisFragment: loginListener is null.");
            }
        }
    }
}
