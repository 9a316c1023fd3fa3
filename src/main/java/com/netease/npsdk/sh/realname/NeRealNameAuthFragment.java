/*
 * Shows a dialog that asks the user for a real name and ID card number and verifies them over
 * HTTP. initView wires two input fields whose text watchers strip spaces, toggle the clear icons
 * and enable the upload button only when both fields have text. onNoDoubleClick either leaves the
 * flow through the switch button or posts the fields as JSON to /user/realNameCheck. The network
 * callback turns its outcome into a Message for mHandler, which does the UI work: on success it
 * opens NeRealNameAuthSureFragment with the entered values, the adult flag and the scene. The
 * dialog swallows the back key and ignores outside taps, so it cannot be dismissed casually.
 */
package com.netease.npsdk.sh.realname;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.BoltrendLoginUtils;
import com.netease.npsdk.sh.tool.HttpCallback;
import com.netease.npsdk.sh.tool.HttpUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NeRealNameAuthFragment extends BaseFragment {
    /**
     * Message codes for mHandler; -1 is also used, for network or response-parsing errors.
     */
    private final int REAL_AUTH_SUCCESS = 10;
    private final int REAL_FAIL = 11;


    private TextView tvErrorMsg;
    private EditText edName;
    private EditText edNumber;
    private TextView realContent;
    private RelativeLayout imClose;
    private TextView btnUpload;
    private TextView btnSwitch;
    private ImageView imNameClean;
    private ImageView imNumberClean;
    private RelativeLayout rlName;
    private RelativeLayout rlNumber;

    private boolean isPay;
    private String mScene;
    /**
     * Set from the response's isAdult field in the network callback and read later by mHandler
     * when it builds the success fragment's arguments.
     */
    private int mAdult;

    /**
     * Only "scene" goes into the arguments, so the "pay" flag read in onCreateView comes out false
     * for fragments built here.
     */
    public static NeRealNameAuthFragment newInstance(String scene) {
        NeRealNameAuthFragment fragment = new NeRealNameAuthFragment();
        Bundle bundle = new Bundle();
        bundle.putString("scene", scene);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_real_name_auth_fragment"), container);
        getDialog().setCanceledOnTouchOutside(false);
        // Consuming KEYCODE_BACK by returning true keeps the back key from dismissing the dialog;
        // any other key is passed on.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        if (null != getArguments()) {
            isPay = getArguments().getBoolean("pay");
            mScene = getArguments().getString("scene", "");
        }
        getDialog().setCanceledOnTouchOutside(false);
        initView(v);
        return v;
    }

    private void initView(View view) {
        realContent = view.findViewById(ResourceUtils.getResourceId(getActivity(), "real_content"));
        imClose = view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        // The close control stays hidden, so with back and outside taps blocked the user leaves
        // only through the switch button or a successful check.
        imClose.setVisibility(View.GONE);
        edName = view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_real_name"));
        imNameClean = view.findViewById(ResourceUtils.getResourceId(getActivity(), "real_name_clean"));
        imNameClean.setOnClickListener(this);

        edNumber = view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_real_number"));
        imNumberClean = view.findViewById(ResourceUtils.getResourceId(getActivity(), "real_number_clean"));
        imNumberClean.setOnClickListener(this);

        rlName = view.findViewById(ResourceUtils.getResourceId(getActivity(), "real_name"));
        rlNumber = view.findViewById(ResourceUtils.getResourceId(getActivity(), "real_number"));
        tvErrorMsg = view.findViewById(ResourceUtils.getResourceId(getActivity(), "error_msg"));
        btnUpload = view.findViewById(ResourceUtils.getResourceId(getActivity(), "upload"));
        btnSwitch = view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_switch"));


        btnUpload.setOnClickListener(this);
        btnSwitch.setOnClickListener(this);

        // The tip text holds a ${userTag} placeholder, which is filled with the current user's tag
        // before display.
        String realString = TipsProperties.getProperty("realname_timeup_no_format");
        realContent.setText(realString.replace("${userTag}", UserInfo.getUserTag()));

        edName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Calling setText here fires onTextChanged again with the stripped text. For
                // example, "a b" becomes "ab" with the cursor at 2, and the nested pass finds no
                // space. The checks below read edName directly, so they always see the stripped
                // value.
                if (s.toString().contains(" ")) {
                    String temp = s.toString().replace(" ", "");
                    edName.setText(temp);
                    edName.setSelection(temp.length());
                }
                if (!TextUtils.isEmpty(edName.getText())) {
                    imNameClean.setVisibility(View.VISIBLE);
                    // Typing into either field clears any earlier server error shown under the
                    // inputs.
                    tvErrorMsg.setText("");
                } else {
                    imNameClean.setVisibility(View.INVISIBLE);
                }
                // Both watchers repeat this check because a change to either field can complete or
                // break the pair needed to enable upload.
                if (!TextUtils.isEmpty(edName.getText()) && !TextUtils.isEmpty(edNumber.getText())) {
                    btnUpload.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_ok_button_p"));
                    btnUpload.setEnabled(true);
                } else {
                    btnUpload.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_ok_button_u"));
                    btnUpload.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same space-stripping as the name field, so spaces never reach the ID number sent
                // to the server.
                if (s.toString().contains(" ")) {
                    String temp = s.toString().replace(" ", "");
                    edNumber.setText(temp);
                    edNumber.setSelection(temp.length());
                }
                if (!TextUtils.isEmpty(edNumber.getText())) {
                    imNumberClean.setVisibility(View.VISIBLE);
                    tvErrorMsg.setText("");
                } else {
                    imNumberClean.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(edName.getText()) && !TextUtils.isEmpty(edNumber.getText())) {
                    btnUpload.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_ok_button_p"));
                    btnUpload.setEnabled(true);
                } else {
                    btnUpload.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_ok_button_u"));
                    btnUpload.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus matters. The focused box gets the highlighted background, and
                // the other field's clear icon is hidden so only one clear icon shows at a time.
                if (hasFocus) {
                    rlName.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                    rlNumber.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                    imNumberClean.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(edName.getText())) {
                        imNameClean.setVisibility(View.VISIBLE);
                    } else {
                        imNameClean.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        edNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Mirror of the name field's focus handling, with the highlight and clear icon
                // moved to the number field.
                if (hasFocus) {
                    rlName.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                    rlNumber.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                    imNameClean.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(edNumber.getText())) {
                        imNumberClean.setVisibility(View.VISIBLE);
                    } else {
                        imNumberClean.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

    }

    @Override
    public void onNoDoubleClick(View v) {
        // Resource ids are resolved by name at runtime, so each branch compares against the same
        // lookup that initView used.
        int vid = v.getId();
        if (vid == ResourceUtils.getResourceId(getActivity(), "btn_switch")) {
            // The dialog is closed before the SDK callback. A logged-in user is reported as logged
            // out; otherwise the login is reported as failed, each with its own reason string.
            NeRealNameAuthFragment.this.close();
            if (IUtils.getLoginFlag()) {
                BoltrendLoginUtils.getInstance().callbackToLogout(getActivity(), "not_real_name_auth_device_limited");
            }else {
                BoltrendLoginUtils.getInstance().callbackToLoginFailed(getActivity(),"not_real_name_auth_timeup");
            }
        } else if (vid == ResourceUtils.getResourceId(getActivity(), "upload")) {
            try {
                JSONObject body = new JSONObject();
                body.put("realName", edName.getText().toString());
                body.put("idCard", edNumber.getText().toString());
                // The mobile field is always sent empty; only name and ID card come from the
                // inputs.
                body.put("mobile", "");
                // JSONObject.length() counts keys, so this logs 3 rather than the personal data.
                LogHelper.log("body=======>" + body.length());
                HttpUtils.acAgentHttpPost("/user/realNameCheck", body.toString(), new HttpCallback() {
                    @Override
                    public void onNetworkSuccess(String body) {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // On status 200 a non-null "data" object is required. A 200 reply
                            // without it sends no message, so the dialog stays as it is with no
                            // feedback.
                            if (jsonObject.optInt("status") == 200) {
                                JSONObject object = jsonObject.optJSONObject("data");
                                if (object != null) {
                                    mAdult = object.optInt("isAdult");
                                    mHandler.sendEmptyMessage(REAL_AUTH_SUCCESS);
                                }
                            } else {
                                // The server's "message" text travels in msg.obj. optString yields
                                // an empty string when the key is absent.
                                Message msg = mHandler.obtainMessage();
                                msg.what = REAL_FAIL;
                                msg.obj = jsonObject.optString("message");
                                mHandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            // A body that is not valid JSON is reported like a network failure,
                            // with the same -1 code.
                            mHandler.sendEmptyMessage(-1);
                        }
                    }

                    @Override
                    public void onNetworkFailure(String msg) {
                        mHandler.sendEmptyMessage(-1);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (vid == ResourceUtils.getResourceId(getActivity(), "real_name_clean")) {
            // Clearing the text also runs the watcher, which disables upload because this field is
            // now empty.
            edName.setText("");
            imNameClean.setVisibility(View.INVISIBLE);
        } else if (vid == ResourceUtils.getResourceId(getActivity(), "real_number_clean")) {
            edNumber.setText("");
            imNumberClean.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the fragment. Network callbacks post here to do view and fragment work on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has detached are dropped, because there is
            // no activity to show toasts or add fragments to.
            if(getActivity() == null ){
                return;
            }
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            // The transaction is begun for every message but committed only in the success case.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            switch (msg.what) {
                case REAL_AUTH_SUCCESS:
                    NeRealNameAuthSureFragment realNameAuthFragment = new NeRealNameAuthSureFragment();
                    Bundle bundle = new Bundle();
                    // The success fragment receives the values still in the inputs at handling
                    // time, plus mAdult from the response and the scene this dialog was created
                    // with.
                    bundle.putString("name", edName.getText().toString());
                    bundle.putString("number", edNumber.getText().toString());
                    bundle.putInt("adult", mAdult);
                    bundle.putString("scene",mScene);
                    realNameAuthFragment.setArguments(bundle);
                    transaction.add(realNameAuthFragment, "NeRealNameAuthSureFragment");
                    // commitAllowingStateLoss lets the add go through even if the activity has
                    // already saved its state, where a plain commit would throw.
                    transaction.commitAllowingStateLoss();
                    break;
                case REAL_FAIL:
                    String errorMsg = (String) msg.obj;
                    // The same server message is shown both as a toast and in the inline error
                    // label. The label is cleared again by the next edit to either field.
                    Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    tvErrorMsg.setText(errorMsg);
                    break;
                case -1:
                    Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    // Any what value other than the three codes above falls back to a generic
                    // login-failure toast.
                    Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_login_fail_text"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Passing null removes every pending message and callback, so queued results are not
            // handled after the fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
