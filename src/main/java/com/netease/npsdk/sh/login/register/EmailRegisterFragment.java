/*
 * Email registration page that collects an email address and a password, suggests address
 * completions from a domain list while the user types, and submits a registration request that
 * sends a verification mail. onCreateView loads the domain list and the optional prefilled account
 * before initView wires the fields, because the email watcher and showEmailDialog read that list.
 * Both text watchers keep the submit button's enabled state and drawable in step with the two
 * fields. A submit click runs in a fixed order: agreement check, then password rules, then email
 * format. Only then does registerAuth run, and it resubmits with captcha data when the server
 * answers 3109 or 3110.
 */
package com.netease.npsdk.sh.login.register;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.sh.api.LoginApi;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.file.SPManager;
import com.netease.npsdk.sh.login.BoltrendLoginUtils;
import com.netease.npsdk.sh.login.CaptchaManager;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.protocol.ProtocolManager;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// 邮箱注册页
public class EmailRegisterFragment extends PageFragment {

    private RelativeLayout rlPassWord;
    /**
     * Container of the email field, found by the id "email"; its background swaps on focus, and
     * the suggestion box is laid out below this id.
     */
    private RelativeLayout llEmail;
    private Button btnRegister;
    /**
     * Wrapper around the suggestion list; showEmailDialog makes it visible and every path that
     * drops suggestions sets it GONE and makes btnRegister visible again.
     */
    private RelativeLayout rlEmail;

    /**
     * Consulted only when agreement display is switched on and not every protocol is null; its
     * state is saved and restored through SPManager.
     */
    private CheckBox checkProtocol;
    private View llProtocol;
    private TextView tvProtocol;

    private ListView mListView;
    private EditText edPassWord;//密码输入框
    private EditText edEmail;//邮箱输入框
    private ImageView imClean;
    private ImageView imCleanPass;
    private ImageView imShowPass;

    /**
     * Single target for validation, captcha and server messages; each new message replaces the
     * previous one and nothing here clears it.
     */
    private TextView mErrorTip;

    private com.netease.npsdk.sh.login.adapter.AreaCodeAdapter mAdapter;

    /**
     * Known mail domains from ToolUtils.getEmailCodes. The email watcher iterates this on every
     * change, so it is assigned in onCreateView before initView attaches that watcher.
     * showEmailDialog declares a local with the same name that shadows it.
     */
    private String[] arrAreas;
    /**
     * Full addresses last shown in the list; the item click handler indexes it by list position,
     * so it is assigned from the same array that is given to the adapter.
     */
    private String[] arrAreasNew;

    /**
     * Click counter for the show-password icon, read by parity: an odd count shows plain text and
     * an even count masks it. It starts at 0 to match the masked field set in initView, so the
     * first click makes it 1 and reveals the password.
     */
    private int mIndex = 0;
    String mEmailAccount;
    /**
     * Set to true when a suggestion is picked and reset to false by the email watcher and by
     * showEmailDialog.
     */
    private boolean isClick = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_email_register_page_fragment"), null);
        arrAreas = ToolUtils.getEmailCodes(getActivity());
        if (getArguments() != null) {
            // Prefilled address from the "account" argument, defaulting to "" when that key is
            // absent; with no arguments at all the field stays null and setText(null) shows an
            // empty field.
            mEmailAccount = getArguments().getString("account", "");
        }

        // initView must run before setPrivacyAgreement, which uses checkProtocol, llProtocol and
        // tvProtocol looked up there.
        initView(rootView);
        setPrivacyAgreement();

        return rootView;
    }

    private void initView(View view) {
        // Every view is resolved by resource name at runtime through ResourceUtils, and the same
        // names are matched again by id in onNoDoubleClick.
        checkProtocol = (CheckBox) view.findViewById(ResourceUtils.getResourceId(getActivity(), "check_protocol"));
        llProtocol = view.findViewById(ResourceUtils.getResourceId(getActivity(), "ll_protocol"));
        tvProtocol = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_protocol"));

        mErrorTip = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "error_tip"));
        imClean = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean"));
        // The fragment itself is the click listener; each click is told apart by resolved id in
        // onNoDoubleClick.
        imClean.setOnClickListener(this);
        imCleanPass = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean_pass"));
        imCleanPass.setOnClickListener(this);

        llEmail = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email"));
        rlPassWord = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "password"));

        mListView = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_list"));
        rlEmail = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_list_layout"));

        imShowPass = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_password"));
        imShowPass.setOnClickListener(this);

        edPassWord = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_pass_word"));
        edEmail = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_email"));

        btnRegister = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "register"));
        btnRegister.setOnClickListener(this);
        // The field starts masked, which is the even-count state of mIndex.
        edPassWord.setTypeface(Typeface.DEFAULT_BOLD);
        edPassWord.setTransformationMethod(new PasswordTransformationMethod());

        // The prefill is set before the watchers are attached, so it does not open the suggestion
        // list or show the clear icon.
        edEmail.setText(mEmailAccount);

        // Sets only the initial enabled state; from here on the watchers keep it in sync and also
        // swap the button drawable, which is not set here.
        if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edEmail.getText())) {
            btnRegister.setEnabled(false);
        } else {
            btnRegister.setEnabled(true);
        }

        // Only the button label depends on the region's mail-auth flag; onNoDoubleClick submits
        // the same way in both cases.
        if (SDKConfig.getRegionConfig().isMailAuthEnable()) {
            btnRegister.setText(ResourceUtils.getString(getActivity(), "np_u_authmsg_input"));
        } else {
            btnRegister.setText(ResourceUtils.getString(getActivity(), "np_u_confirm_btn"));
        }
        edEmail.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Calling setText re-enters this watcher with the space-free text, so the rest of
                // this method runs for the nested call and then again for the outer one. The caret
                // goes back to where the edit began: typing a space after "ab" gives s "ab " with
                // start 2, so the text becomes "ab" with the caret at 2.
                if (s.toString().contains(" ")) {//禁止空格 剔除空格
                    String result = s.toString().replace(" ", "");
                    edEmail.setText(result);
                    edEmail.setSelection(start);
                }

                // The clear icon follows whether the email field is empty.
                if (!TextUtils.isEmpty(edEmail.getText())) {
                    imClean.setVisibility(View.VISIBLE);
                } else {
                    imClean.setVisibility(View.INVISIBLE);
                }

                // This check and the one below it are repeated in the password watcher, so an edit
                // to either field keeps the style and the enabled state correct. Both fields must
                // be non-empty.
                if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edEmail.getText())) {
                    //那就赋予一个不可点击的样式
                    btnRegister.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                } else {
                    btnRegister.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                }

                if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edEmail.getText())) {
                    //如果有一个没有填  都不能点击
                    btnRegister.setEnabled(false);
                } else {
                    //可点击
                    btnRegister.setEnabled(true);
                }
                // Suggestions are worked out from the trimmed text; the no-@ case shows every
                // domain as a completion.
                String email = edEmail.getText().toString().trim();
                isClick = false;
                if (!TextUtils.isEmpty(email)) {
                    if (email.contains("@")) {//包含@符号
                        int index = email.indexOf("@");
                        boolean isHave = false;
                        for (String content : arrAreas) {
                            if (email.substring(index).contains(content)) {
                                isHave = true;
                                break;
                            }
                        }
                        // content is the text after the '@' and may be empty: "a@" gives "", which
                        // every domain starts with, so all domains are offered.
                        if (email.length() - 1 >= index && !isHave) {
                            String content = email.substring(index + 1);
                            List<String> list = new ArrayList<String>();
                            int length = 0;
                            for (String area : arrAreas) {
                                // Prefix filter: for "a@ex", only domains that start with "ex" are
                                // kept. A domain that fails hides the box, but showEmailDialog
                                // shows it again below if any domain matched.
                                if (!area.startsWith(content)) {
                                    rlEmail.setVisibility(View.GONE);
                                    btnRegister.setVisibility(View.VISIBLE);
                                } else {
                                    length++;
                                    list.add(area);
                                }
                            }

                            // The matches are copied into an array in the order they appear in
                            // arrAreas.
                            String[] new_area = new String[length];
                            for (int i = 0; i < length; i++) {
                                new_area[i] = list.get(i);
                            }
                            // isClick was set to false above, so this test comes down to whether
                            // any domain matched.
                            if (length > 0 && !isClick) {
                                showEmailDialog(new_area);
                            } else {
                                rlEmail.setVisibility(View.GONE);
                                btnRegister.setVisibility(View.VISIBLE);
                            }

                        } else {
                            rlEmail.setVisibility(View.GONE);
                            btnRegister.setVisibility(View.VISIBLE);
                        }
                    } else {
                        //不包含@显示全部 所有邮箱地址
                        showEmailDialog(arrAreas);
                    }

                } else {
                    // An empty field hides the suggestions.
                    rlEmail.setVisibility(View.GONE);
                    btnRegister.setVisibility(View.VISIBLE);
                }

            }
        });

        edPassWord.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Unlike the email watcher, the caret goes to the end of the cleaned password.
                if (s.toString().contains(" ")) {//禁止空格 剔除空格
                    String result = s.toString().replace(" ", "");
                    edPassWord.setText(result);
                    edPassWord.setSelection(result.length());
                }

                // The clear and show icons appear together whenever the password is non-empty.
                if (!TextUtils.isEmpty(edPassWord.getText())) {
                    imCleanPass.setVisibility(View.VISIBLE);
                    imShowPass.setVisibility(View.VISIBLE);
                } else {
                    imCleanPass.setVisibility(View.INVISIBLE);
                    imShowPass.setVisibility(View.INVISIBLE);
                }

                if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edEmail.getText())) {
                    //那就赋予一个不可点击的样式
                    btnRegister.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                } else {
                    btnRegister.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                }

                if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edEmail.getText())) {
                    //如果有一个没有填  都不能点击
                    btnRegister.setEnabled(false);
                } else {
                    //可点击
                    btnRegister.setEnabled(true);
                }
            }
        });

        // Focus highlights the container of the focused field, resets the other container and
        // hides the other field's icons. Losing focus only resets the field's own background.
        edEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean arg1) {
                if (arg1) {
                    llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                    imCleanPass.setVisibility(View.INVISIBLE);
                    imShowPass.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(edEmail.getText())) {
                        imClean.setVisibility(View.VISIBLE);
                    } else {
                        imClean.setVisibility(View.INVISIBLE);
                    }
                } else {
                    llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                }
            }
        });

        edPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean arg1) {
                if (arg1) {
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                    llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                    imClean.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(edPassWord.getText())) {
                        imCleanPass.setVisibility(View.VISIBLE);
                        imShowPass.setVisibility(View.VISIBLE);
                    } else {
                        imCleanPass.setVisibility(View.INVISIBLE);
                        imShowPass.setVisibility(View.INVISIBLE);
                    }
                } else {
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                }
            }

        });
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Each branch resolves a resource name to an id and compares it with the clicked view's
        // id; the first match wins.
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "im_back")) {
            dismissAllowingStateLoss();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "show_password")) {
            mIndex++;
            if (mIndex % 2 == 0) {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_hidden"));
                edPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_show"));
                edPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Changing the transformation method can move the caret, so it is put back at the end
            // of any existing text.
            if (!TextUtils.isEmpty(edPassWord.getText())) {
                edPassWord.setSelection(edPassWord.getText().length());
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "close")) {
        } else if (id == ResourceUtils.getResourceId(getActivity(), "register")) {

            // The agreement check comes before any input validation; if it fails, nothing else is
            // checked.
            if (isUnCheckAgreeProtocol()) {
                mErrorTip.setText(ResourceUtils.getString(getHoldActivity(), "toastmsg_please_agree_to_the_service_agreement"));
                return;
            }

            String email = edEmail.getText().toString().trim();
            String pwsd = edPassWord.getText().toString().trim();

            // Rules for the password after trimming: 8 to 20 characters with no inner space. For
            // example, "abc 12345" fails, a 7-character password fails, and a 21-character one
            // fails.
            boolean pwdInValid = (pwsd == null) || pwsd.contains(" ") || (pwsd.length() < 8) || (pwsd.length() > 20);//密码格式非法
            if (pwdInValid) {
                String text = ResourceUtils.getString(getActivity(), "np_u_pwd_format_tip");
                mErrorTip.setText(text);
                return;
            }
            // The email format is checked only after the password passes, so at most one error
            // message shows per click.
            if (ToolUtils.isEmtpty(pwsd) || !ToolUtils.isEmail(email)) {
                String text = ResourceUtils.getString(getActivity(), "np_u_email_wrong_toastmsg");
                mErrorTip.setText(text);
            } else {
                // protect starts empty and is filled only by the captcha retry. The relation id is
                // read from EmailRegisterActivity's static field when the request is built.
                LoginApi.LoginReqParam loginParam = new LoginApi.LoginReqParam()
                        .setAccount(email)
                        .setCredential(pwsd)
                        .setProtect("")
                        .setType(3)
                        .setRelationEid(EmailRegisterActivity.relationEid);
                // The verify event is tracked before the request is sent, whatever its result.
                TrackingUtils.track(Events.register_mail_verify);

                registerAuth(loginParam);
            }
        } else if (ResourceUtils.getResourceId(getActivity(), "clean") == id) {
            edEmail.setText("");
            imClean.setVisibility(View.INVISIBLE);
        } else if (ResourceUtils.getResourceId(getActivity(), "clean_pass") == id) {
            edPassWord.setText("");
            imCleanPass.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 1.注册
     * 2.发送验证邮件
     *
     * @param loginParam 参数
     */
    private void registerAuth(final LoginApi.LoginReqParam loginParam) {
        ((EmailRegisterActivity) getActivity()).sendMail = loginParam.getAccount();
        // Just before this call the account is stored on the hosting activity as sendMail. The
        // server's result code then chooses one of three paths: success, captcha retry or error
        // text.
        LoginApi.registerAuthEmail(getActivity(), loginParam, new LoginApi.Callback() {
            @Override
            public void onSuccess(LoginRespChunk loginRespChunk) {
                LogHelper.log(loginRespChunk.toString());
                // On result 0 the success event is tracked, and the page moves on to the
                // activation wait only if the fragment is still attached.
                if (loginRespChunk.result == 0) {
                    TrackingUtils.track(Events.register_mail_true);
                    if (getActivity() != null) {
                        ((EmailRegisterActivity) getActivity()).jumpToWaitActivation();
                    }
                } else if (loginRespChunk.result == 3109 || loginRespChunk.result == 3110) {
                    // On 3109 or 3110 a captcha is shown. A passed captcha resubmits through
                    // registerAuth, which can lead to another captcha if the server answers with
                    // these codes again. Closing the captcha shows a failure message; its
                    // onFailure does nothing.
                    CaptchaManager.getInstance().showRegisterCaptcha(getActivity(), new CaptchaManager.Callback() {
                        @Override
                        public void onSuccess(String captchaId, String validate) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("provider", 1);
                                json.put("captchaId", captchaId);
                                json.put("validate", validate);
                                // Same account, credential and type; protect becomes JSON holding
                                // provider 1, the captchaId and the validate token, and the
                                // relation id is read again.
                                LoginApi.LoginReqParam loginParam1 = new LoginApi.LoginReqParam().setAccount(loginParam.getAccount()).setCredential(
                                        loginParam.getCredential()).setProtect(json.toString()).setType(loginParam.getType()).setRelationEid(EmailRegisterActivity.relationEid);
                                registerAuth(loginParam1);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onFailure(String msg) {

                        }

                        @Override
                        public void onClose() {
                            mErrorTip.setText(ResourceUtils.getString(getActivity(), "np_u_captcha_check_failure"));
                        }
                    });
                } else {
                    // Any other result code is tracked as a failure and the server's msg is shown
                    // as it is.
                    TrackingUtils.track(Events.register_mail_false);
                    mErrorTip.setText(loginRespChunk.msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                // Request-level failures show the message passed to the callback.
                mErrorTip.setText(msg);
            }
        });

    }

    /**
     * 1.注册
     * 2.登录
     *
     * @param loginParam 参数
     */
    private void register(final LoginApi.LoginReqParam loginParam) {
        // Registers and logs in at once, then fills the session through loginSuccess. Its captcha
        // handling matches registerAuth except that the retry request carries no relation id.
        LoginApi.registerAndLogin(getActivity(), loginParam, new LoginApi.Callback() {
            @Override
            public void onSuccess(LoginRespChunk loginRespChunk) {
                LogHelper.log(loginRespChunk.toString());
                // On result 0 the hosting activity is told through isFromPageEnter before the
                // session data is written.
                if (loginRespChunk.result == 0) {
                    TrackingUtils.track(Events.register_mail_true);
                    ((EmailRegisterActivity) getActivity()).isFromPageEnter();
                    loginSuccess(loginRespChunk);
                } else if (loginRespChunk.result == 3109 || loginRespChunk.result == 3110) {
                    CaptchaManager.getInstance().showRegisterCaptcha(getActivity(), new CaptchaManager.Callback() {
                        @Override
                        public void onSuccess(String captchaId, String validate) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("provider", 1);
                                json.put("captchaId", captchaId);
                                json.put("validate", validate);
                                // Rebuilt from account, credential and type with the captcha JSON
                                // as protect, then register runs again.
                                LoginApi.LoginReqParam loginParam1 = new LoginApi.LoginReqParam().setAccount(loginParam.getAccount()).setCredential(
                                        loginParam.getCredential()).setProtect(json.toString()).setType(loginParam.getType());
                                register(loginParam1);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onFailure(String msg) {

                        }

                        @Override
                        public void onClose() {
                            mErrorTip.setText(ResourceUtils.getString(getActivity(), "np_u_captcha_check_failure"));
                        }
                    });
                } else {
                    TrackingUtils.track(Events.register_mail_false);
                    mErrorTip.setText(loginRespChunk.msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                mErrorTip.setText(msg);
            }
        });
    }

    // 登录成功 。更新全局数据
    private void loginSuccess(LoginRespChunk loginRespChunk) {

        // 全局缓存
        UserInfo.reset();
        // Every field after UserInfo.reset is copied from the response, except the login time
        // taken from the clock, login type 3 and the new-user flag 1.
        UserInfo.setLoginTime(System.currentTimeMillis());
        UserInfo.setCountry(loginRespChunk.country);
        UserInfo.setMaskAccount(loginRespChunk.maskAccount);
        UserInfo.setHasPswd(loginRespChunk.hasPswd);
        UserInfo.setVerified(loginRespChunk.realAuth);
        UserInfo.setTicket(loginRespChunk.ticket);
        UserInfo.setAvatarUrl(loginRespChunk.avatar);
        UserInfo.setUserTag(loginRespChunk.userTag);
        UserInfo.setUserName(loginRespChunk.userName);
        UserInfo.setSessionId(loginRespChunk.sessionId);
        UserInfo.setExpireAt(loginRespChunk.expireAt);
        UserInfo.setUserId(loginRespChunk.userId);
        UserInfo.setAccount(loginRespChunk.account);
        UserInfo.setAdult(loginRespChunk.adult);
        UserInfo.setLoginType(3);
        UserInfo.setIsNewUser(1);

        // The hosting activity is finished before processLoginSuccess runs.
        getActivity().finish();

        BoltrendLoginUtils.getInstance().processLoginSuccess();

    }

    /**
     * Builds full addresses by joining the typed local part with each given domain, shows them in
     * the list and sizes the box to fit.
     */
    private void showEmailDialog(String[] areas) {
        rlEmail.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        String result = edEmail.getText().toString();//输入框内容
        String[] arrAreas = new String[areas.length];
        for (int i = 0; i < arrAreas.length; i++) {
            // Three cases, using domain d: "bob" gives "bob@d", "@" gives "@d", and "bob@ex" gives
            // "bob@d" because split keeps "bob". For "@ex" the split yields "" first, so the
            // result is "@d".
            if (!result.contains("@")) {
                arrAreas[i] = result + "@" + areas[i];
            } else if (result.equals("@")) {
                arrAreas[i] = "@" + areas[i];
            } else {
                arrAreas[i] = result.split("@")[0] + "@" + areas[i];
            }
        }
        isClick = false;
        // arrAreasNew and the adapter share one array, so a list position maps to the same address
        // in the click handler.
        arrAreasNew = arrAreas;
        mAdapter = new AreaCodeAdapter(getActivity(), arrAreas);
        mListView.setAdapter(mAdapter);

        // The height shows at most five rows of 33dp: 3 entries give 99dp, and 8 entries give
        // 165dp with the rest reached by scrolling. The outer box uses the same height at 240dp
        // wide.
        RelativeLayout.LayoutParams rl_list = new RelativeLayout.LayoutParams(dip2pixel(220), ((arrAreasNew.length >= 5) ? 5 : arrAreasNew.length) * dip2pixel(33));
        rl_list.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl_list.setMargins(0, dip2pixel(2), 0, dip2pixel(2));
        mListView.setLayoutParams(rl_list);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(dip2pixel(240), ((arrAreasNew.length < 5) ? arrAreasNew.length : 5) * dip2pixel(33));

        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Anchored under the email container so the box drops down from the field.
        rl.addRule(RelativeLayout.BELOW, ResourceUtils.getResourceId(getActivity(), "email"));
        rl.setMargins(0, dip2pixel(2), 0, dip2pixel(2));
        rlEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_area_code_dialog_frame"));
        rlEmail.setLayoutParams(rl);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion fires the email watcher through setText; the picked text
                // holds a listed domain, so isHave keeps the list hidden.
                isClick = true;
                rlEmail.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                btnRegister.setVisibility(View.VISIBLE);
                edEmail.setText(arrAreasNew[position]);
                edEmail.requestFocus();
                // The caret goes to the end of the chosen address.
                edEmail.setSelection(arrAreasNew[position].length());
            }

        });
    }

    /**
     * Blocks submission only when agreement display is switched on, at least one protocol is
     * present, and the box is unchecked. In every other case it returns false.
     */
    private boolean isUnCheckAgreeProtocol() {
        if (!SDKConfig.agreementShowFlagOpen()) {//没配置 协议选择框还是正常流程
            return false;
        }

        if (SDKConfig.protocolAllNull()) {// 配置了协议 但协议都为空  默认可点击
            return false;
        }

        // 配置了协议   协议都不为空  判断是否已经勾选
        boolean isCheck = checkProtocol.isChecked();
        return !isCheck;
    }

    /**
     * 设置隐私协议勾选样式
     */
    private void setPrivacyAgreement() {

        //没有配置 配置开关 或者  直接跳过无协议显示的逻辑进入原流程
        if (!SDKConfig.agreementShowFlagOpen()) {
            // With agreement display off, the whole agreement row is hidden and
            // isUnCheckAgreeProtocol never blocks.
            llProtocol.setVisibility(View.GONE);
            return;
        }

        // 协议都为空的情况 勾选框隐藏  直接跳过无协议显示的逻辑进入原流程
        if (SDKConfig.protocolAllNull()) {
            // When every protocol is null the row is also hidden, which matches the second early
            // return in isUnCheckAgreeProtocol.
            llProtocol.setVisibility(View.GONE);
            return;
        }

        //勾选框回显
        boolean check = SPManager.getAgreementCheckState(getActivity());
        checkProtocol.setChecked(check);

        // 存储勾选框状态
        checkProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once, so the next page that reads this state shows the
                // same choice.
                SPManager.setAgreementCheckState(getActivity(), isChecked);
            }
        });

        //协议显示
        SpannableString ss = ProtocolManager.getAgreeAgreementSpannable(getActivity(), false);
        if (ss != null) {
            tvProtocol.setText(ss);
            // A fully transparent highlight keeps tapped links from tinting, and
            // LinkMovementMethod lets the clickable spans receive taps.
            tvProtocol.setHighlightColor(Color.parseColor("#00000000"));
            tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

}
