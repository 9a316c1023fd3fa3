/*
 * Dialog asking whether to restore an account that is pending deletion, with the time left shown
 * in whole hours. Confirm posts a revoke request carrying channel 8. Only a reply status of 200
 * counts as success, and it is reported only through the optional OnButtonCallback. Other statuses
 * and failures show a toast and leave the dialog open. Cancel reports a failed login once and
 * closes the dialog. Callers hear results only through the callback set with setOnButtonCallback;
 * without one, a successful confirm has no visible effect here, and cancel falls back to the
 * login-failed report.
 */
package com.netease.npsdk.sh.login.gdpr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.BoltrendLoginUtils;
import com.netease.npsdk.sh.tool.HttpCallback;
import com.netease.npsdk.sh.tool.HttpUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RestoreAccountFragment extends BaseFragment {
    OnButtonCallback buttonCallback;
    int leftHours;

    /**
     * The time left is passed in milliseconds through the arguments bundle, so it is still there
     * when the fragment is recreated.
     */
    public static RestoreAccountFragment newInstance(long leftTime) {
        Bundle args = new Bundle();
        args.putLong("leftTime", leftTime);

        RestoreAccountFragment fragment = new RestoreAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_fragment_resotre_account"), container);
        // Taps outside do not close the dialog, so the user has to pick one of the buttons.
        getDialog().setCanceledOnTouchOutside(false);

        long leftTime = getArguments().getLong("leftTime");
        // Integer division truncates: 5,399,999 ms gives 1 hour, and anything under 3,600,000 ms
        // gives 0.
        leftHours = (int) (leftTime / (3600 * 1000));
        LogHelper.log("leftHours " + leftHours);
        initView(view);
        return view;
    }

    private void initView(View view) {
        Button cancel = view.findViewById(ResourceUtils.getResourceId(getActivity(), "cancel"));
        cancel.setOnClickListener(this);

        TextView message = view.findViewById(ResourceUtils.getResourceId(getActivity(), "content"));
        String tip = ResourceUtils.getString(getActivity(), "ne_sh_confirm_restore_account");
        // leftHours fills the format placeholder in the string resource.
        tip = String.format(tip, leftHours);
        message.setText(tip);

        Button confirm = view.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
        confirm.setOnClickListener(this);

    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "cancel")) {
            // On cancel, login is reported as failed once: by the callback when one is set (the
            // login chain does it), else here; then the dialog closes.
            if(buttonCallback != null){
                buttonCallback.onCancel();
            } else {
                BoltrendLoginUtils.getInstance().callbackToLoginFailed(getActivity(), "Do not agree to withdraw delete");
            }
            close();

        } else if (id == ResourceUtils.getResourceId(getActivity(), "confirm")) {
            // 发送撤销注销请求
            requestRestoreAccount();
        }
    }

    private void requestRestoreAccount(){
        try{
            JSONObject json = new JSONObject();
            // The request body is the JSON text {"channel":8}.
            json.put("channel", 8);
            HttpUtils.acAgentHttpPost("/user/revokeCancelAccount", json.toString(), new HttpCallback() {
                @Override
                public void onNetworkSuccess(String data) {
                    try {
                        JSONObject json = new JSONObject(data);
                        // optInt gives 0 when status is missing, so such replies take the toast
                        // path, with message empty if that key is also absent.
                        int status = json.optInt("status");
                        String msg = json.optString("message");
                        if(status ==200){
                            if(buttonCallback != null){
                                // The dialog is not closed here on success; any closing is left to
                                // the callback.
                                buttonCallback.onConfirm();
                            }
                        }else{
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onNetworkFailure(String data) {
                    String tip = ResourceUtils.getString(getActivity(), "toastmsg_network_error");
                    Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){

        }

    }

    public void setOnButtonCallback(OnButtonCallback callback){
        this.buttonCallback = callback;
    }

    public interface OnButtonCallback {
        public void onConfirm();

        public void onCancel();
    }
}
