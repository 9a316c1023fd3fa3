/*
 * Dialog that asks the user to start face recognition before login can continue. Cancel and close
 * report a login failure with different reasons and dismiss the dialog. Confirm first checks the
 * locally stored count of remaining face checks, then either shows the upper-limit dialog or
 * fetches the user's real-name record from the server. A successful fetch starts
 * PreFaceRecognitionActivity with the name and ID card number as extras, while every failure path
 * only shows a connection-failure toast and leaves this dialog open.
 */
package com.netease.npsdk.sh.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.BoltrendLoginUtils;
import com.netease.npsdk.sh.tool.HttpCallback;
import com.netease.npsdk.sh.tool.HttpUtils;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TriggerFaceFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView; initView looks up its children through it, so it must be
     * set before initView runs.
     */
    View view;
    View confirm;
    View cancel;

    public TriggerFaceFragment() {
    }

    public static TriggerFaceFragment newInstance() {
        TriggerFaceFragment fragment = new TriggerFaceFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_dialog_trigger_face"), container);
        initView();
        return view;
    }

    private void initView() {
        confirm = view.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
        cancel = view.findViewById(ResourceUtils.getResourceId(getActivity(), "cancel"));
        View close = view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));

        TextView content = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "content"));
        // The text from the layout stays unless a user tag exists; then the literal 000000 in the
        // protect-game-environment string is replaced by that tag, so a tag of AB12 turns text
        // containing 000000 into text containing AB12.
        if (!TextUtils.isEmpty(UserInfo.getUserTag())) {
            String newText = ResourceUtils.getString(getActivity(), "ne_sh_protect_game_environment").replace("000000", UserInfo.getUserTag());
            content.setText(newText);
        }

        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Cancel and close both end the login attempt through callbackToLoginFailed and differ
        // only in the reason text; confirm does not dismiss, so the dialog stays shown while the
        // next step runs.
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "cancel")) {
            BoltrendLoginUtils.getInstance().callbackToLoginFailed(getActivity(), "Cancel face recognition");
            dismissAllowingStateLoss();
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "confirm")) {
            startFaceRecog();
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "close")) {
            BoltrendLoginUtils.getInstance().callbackToLoginFailed(getActivity(), "Face recognition reaches upper limit");
            dismissAllowingStateLoss();
        }
    }

    private void startFaceRecog() {
        // A stored count of 0 or below means no attempts remain: 0 opens the upper-limit dialog,
        // while 2 goes on to the server request.
        boolean reachesUpperLimit = UserInfo.getFaceCheckTimesLocal() <= 0;
        if (reachesUpperLimit) {
            ReachesUpperLimitFragment faceRecognitionUpperFragment = ReachesUpperLimitFragment.newInstance();
            faceRecognitionUpperFragment.showDialogFragment(getActivity().getFragmentManager());
        } else {
            requestRealnameInfo();
        }
    }

    private void requestRealnameInfo() {
        HttpUtils.acAgentHttpGetAsync("/user/getRealNameAuthInfo", new HttpCallback() {
            @Override
            public void onNetworkSuccess(String result) {
                try {
                    LogHelper.log("result " + result);
                    JSONObject obj = new JSONObject(result);
                    int status = obj.optInt("status");
                    obj.optString("message");
                    JSONObject data = obj.optJSONObject("data");
                    // Only status 200 with a data object counts as success; missing fields become
                    // empty strings through optString, and any other status, a null data object or
                    // unparseable JSON all show the same connection-failure toast.
                    if (status == 200) {
                        if (data != null) {
                            String realName = data.optString("realName");
                            String idCard = data.optString("idCard");

                            Activity activity = getActivity();
                            // The real name and ID card number travel to the next step as intent
                            // extras under the keys realName and idCard.
                            Intent intent = new Intent(activity,
                                    PreFaceRecognitionActivity.class);
                            intent.putExtra("realName", realName);
                            intent.putExtra("idCard", idCard);
                            getActivity().startActivity(intent);
                        } else {
                            ToastUtils.showToast(getActivity(), ResourceUtils.getString(getActivity(), "ne_sh_network_connection_failure"));
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), ResourceUtils.getString(getActivity(), "ne_sh_network_connection_failure"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getActivity(), ResourceUtils.getString(getActivity(), "ne_sh_network_connection_failure"));
                }
            }

            @Override
            public void onNetworkFailure(String msg) {
                LogHelper.log(msg);
                ToastUtils.showToast(getActivity(), ResourceUtils.getString(getActivity(), "ne_sh_network_connection_failure"));
            }
        });
    }
}
