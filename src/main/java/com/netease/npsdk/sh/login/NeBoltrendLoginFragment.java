/*
 * Shows the email-and-password login dialog, checks the input and passes it to BoltrendLoginUtils
 * with login type 3. onCreateView reads the isshow, issecond and noShowNumber arguments and the
 * email suffix list, then calls initView to wire every widget and setPrivacyAgreement to set up
 * the agreement row, in that order. While the user types, the email TextWatcher filters the suffix
 * list, and showEmailDialog turns the matches into full addresses in a dropdown; tapping one
 * writes it back into the field, which reruns the watcher and closes the dropdown. onNoDoubleClick
 * handles every tap by comparing view ids looked up by resource name. Both login paths are blocked
 * by isUnCheckAgreeProtocol while the shown agreement box is unchecked.
 */
package com.netease.npsdk.sh.login;

import android.content.Intent;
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
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.customview.SubLoginView;
import com.netease.npsdk.sh.file.SPManager;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.login.register.EmailRegisterActivity;
import com.netease.npsdk.sh.protocol.ProtocolManager;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK登陆界面页面
 */
public class NeBoltrendLoginFragment extends BaseFragment {

    private EditText edEmail;
    private EditText edPassWord;
    private SubLoginView llLoginTypes;
    /**
     * rlEmail is the frame around the suffix dropdown, llEmail is the email input row and
     * rlPassWord is the password input row; the focus listeners swap the highlighted background
     * between the two input rows.
     */
    private RelativeLayout rlEmail, llEmail, rlPassWord;
    private Button btnLogin;
    private ImageView imLogo;
    private ImageView imShowPass;
    private ImageView imClose, imBack;
    private ImageView imClean, imCleanPass;
    private CheckBox checkProtocol;
    private TextView tvProtocol;
    private View llProtocol;

    private ListView mListView;
    private AreaCodeAdapter mAdapter;
    /**
     * Known email domain suffixes loaded in onCreateView; the watcher filters this list by what
     * follows the '@'.
     */
    private String arrAreas[];
    /**
     * Full addresses now shown in the dropdown, kept so the item-click listener can read the
     * chosen entry by position.
     */
    private String arrAreasNew[];
    private List<LoginType> mList = new ArrayList<>();
    /**
     * isShow controls the back arrow, and isSecond hides the strip of other login types.
     */
    private boolean isShow, isSecond;//判断跳转过来的页面
    /**
     * Tap counter for the show-password icon; an odd count shows plain text, an even count masks
     * it again.
     */
    private int mIndex = 0;
    private final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;
    /**
     * Set true when a dropdown entry is picked; the email watcher clears it at the start of each
     * run.
     */
    private boolean isClick = false;
    /**
     * When true, the last email account is not filled into the email field.
     */
    private boolean noShowNumber = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments are read without a null check, so the caller must always supply a Bundle with
        // the isshow, issecond and noShowNumber keys.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_boltrend_login_fragment"),
                container);
        // Taps outside the dialog do not dismiss it; it closes only through the close or back
        // icons, or through code elsewhere.
        getDialog().setCanceledOnTouchOutside(false);
        isShow = getArguments().getBoolean("isshow");
        isSecond = getArguments().getBoolean("issecond");
        noShowNumber = getArguments().getBoolean("noShowNumber");
        // Must be loaded before initView, because the email watcher loops over arrAreas as soon as
        // text is set, including the prefill of the saved account.
        arrAreas = ToolUtils.getEmailCodes(getActivity());
        //跟踪数据，首次进入登陆界面
        TrackingUtils.track(Events.login_first_true);
        //初始化控件
        initView(view);
        //设置协议
        setPrivacyAgreement();
        // initView runs before setPrivacyAgreement, so checkProtocol and llProtocol are already
        // bound when the agreement row is configured.
        return view;
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        tvProtocol = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_protocol"));
        checkProtocol = (CheckBox) view.findViewById(ResourceUtils.getResourceId(getActivity(), "check_protocol"));
        llProtocol = view.findViewById(ResourceUtils.getResourceId(getActivity(), "ll_protocol"));

        mListView = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_list"));
        rlEmail = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_list_layout"));
        imClean = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean"));
        // Every clickable view registers the fragment itself, so all taps arrive in
        // onNoDoubleClick and are told apart by view id.
        imClean.setOnClickListener(this);
        imCleanPass = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean_pass"));
        imCleanPass.setOnClickListener(this);
        llEmail = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email"));
        rlPassWord = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "password"));
        llLoginTypes = (SubLoginView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "login_types"));
        imShowPass = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_password"));
        imShowPass.setOnClickListener(this);
        edPassWord = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_pass_word"));
        edEmail = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_email"));
        imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);
        imBack = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        imBack.setOnClickListener(this);
        edPassWord.setTypeface(Typeface.DEFAULT_BOLD);
        // The field starts masked; this matches mIndex starting at 0, so the first tap on the eye
        // icon shows the password.
        edPassWord.setTransformationMethod(new PasswordTransformationMethod());
        // The back arrow uses INVISIBLE rather than GONE, so it keeps its space and the header
        // layout stays the same either way.
        if (isShow) {
            imBack.setVisibility(View.VISIBLE);
        } else {
            imBack.setVisibility(View.INVISIBLE);
        }
        imLogo = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_logo"));

        // The western value from the region config picks the logo: 1 to 6 each select a drawable,
        // 7 hides the logo, and any other value keeps the logo as the layout defines it.
        int code = SDKConfig.getRegionConfig().getWestern();
        //这段代码决定Logo的显示
        switch (code) {
            case 1: {
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo_l"));
                break;
            }
            case 2: {
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo"));
                break;
            }
            case 3: {
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_boltrend_game_l"));
                break;
            }
            case 4: {
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_boltrend_game_r"));
                break;
            }
            case 5: {
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo_1"));
                break;
            }
            case 6: {
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo"));
                break;
            }
            case 7: {
                imLogo.setVisibility(View.INVISIBLE);
                break;
            }
            default:
                break;
        }

        //登录按钮
        btnLogin = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_login"));
        btnLogin.setOnClickListener(this);
        //忘记密码
        TextView tvForget = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "forget_pass"));
        tvForget.setOnClickListener(this);
        //注册按钮
        TextView tvRegister = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_register"));
        tvRegister.setOnClickListener(this);
        // Sets the button's first state before any listener exists; the two watchers below keep it
        // in step after that.
        if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edEmail.getText())) {
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setEnabled(false);
        }
        //输入框内容改变的时候
        edEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Removing spaces through setText starts onTextChanged again with the cleaned
                // text, and the rest of this outer call then reads that cleaned text from edEmail.
                if (s.toString().contains(" ")) {
                    String result = s.toString().replace(" ", "");
                    edEmail.setText(result);
                    edEmail.setSelection(result.length());
                }
                if (!TextUtils.isEmpty(edEmail.getText())) {
                    imClean.setVisibility(View.VISIBLE);
                } else {
                    imClean.setVisibility(View.INVISIBLE);
                }
                // The button drawable and the enabled flag follow the same rule: both fields must
                // be non-empty, otherwise the button shows the default background and ignores
                // taps.
                if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                } else {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                }
                if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
                String email = edEmail.getText().toString().trim();
                // Cleared before it is read below, so an item click's true value lasts only until
                // the setText it triggers reruns this watcher.
                isClick = false;
                if (!TextUtils.isEmpty(email)) {
                    if (email.contains("@")) {
                        int index = email.indexOf("@");
                        boolean isHave = false;
                        for (String content : arrAreas) {
                            if (email.substring(index).contains(content)) {
                                isHave = true;
                                break;
                            }
                        }
                        // indexOf returns a position inside the string, so the first part holds
                        // whenever '@' was found; in practice the branch depends on isHave.
                        if (email.length() - 1 >= index && !isHave) {
                            // Takes the text after the '@' as a prefix. For "bob@ex" the prefix is
                            // "ex", and it matches any suffix starting with "ex". An empty prefix,
                            // as in "bob@", matches every suffix.
                            String content = email.substring(index + 1);
                            int length = 0;
                            List<String> list = new ArrayList<String>();
                            for (String area : arrAreas) {
                                if (area.startsWith(content)) {
                                    length++;
                                    list.add(area);
                                } else {
                                    // Any suffix that does not match hides the dropdown during the
                                    // loop; showEmailDialog shows it again below if at least one
                                    // suffix matched.
                                    rlEmail.setVisibility(View.GONE);
                                    btnLogin.setVisibility(View.VISIBLE);
                                }
                            }
                            // Copies the matches into an array sized by the match count, in the
                            // same order as arrAreas.
                            String new_area[] = new String[length];
                            for (int i = 0; i < length; i++) {
                                new_area[i] = list.get(i);
                            }
                            LogHelper.log("isClick" + isClick);
                            // Because isClick was cleared at the top of this call, the dropdown
                            // opens whenever at least one suffix matches the typed prefix.
                            if (length > 0 && !isClick) {
                                showEmailDialog(new_area);
                            } else {
                                rlEmail.setVisibility(View.GONE);
                                btnLogin.setVisibility(View.VISIBLE);
                            }
                        } else {
                            rlEmail.setVisibility(View.GONE);
                            btnLogin.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With no '@' typed yet, every known suffix is offered, appended to the
                        // text so far, e.g. "bob" becomes "bob@" plus each suffix.
                        showEmailDialog(arrAreas);
                    }
                } else {
                    rlEmail.setVisibility(View.GONE);
                    btnLogin.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Prefills the last account only when the previous login used type 3, the same type passed
        // by the email login button below. The setText runs the email watcher, which may open the
        // dropdown, so the next two lines close it again.
        if (!noShowNumber && UserInfo.getLoginType() == 3 && !TextUtils.isEmpty(UserInfo.getAccount())) {
            edEmail.setText(UserInfo.getAccount());
            edEmail.requestFocus();
            edEmail.setSelection(UserInfo.getAccount().length());
            rlEmail.setVisibility(View.GONE);
            btnLogin.setVisibility(View.VISIBLE);
        }

        edPassWord.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Same space stripping as the email field; the nested onTextChanged from setText
                // updates the icons and button again with the cleaned text.
                if (s.toString().contains(" ")) {
                    String result = s.toString().replace(" ", "");
                    edPassWord.setText(result);
                    edPassWord.setSelection(result.length());
                }
                // The clear and eye icons are shown only while the password field has text.
                if (!TextUtils.isEmpty(edPassWord.getText())) {
                    imCleanPass.setVisibility(View.VISIBLE);
                    imShowPass.setVisibility(View.VISIBLE);
                } else {
                    imCleanPass.setVisibility(View.INVISIBLE);
                    imShowPass.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                } else {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                }
                if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the focused row gets the highlighted background, and the other field's
                // icons are hidden so only one set of clear buttons is visible at a time.
                if (hasFocus) {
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

        // Mirrors the email focus listener: highlights the password row and hides the email clear
        // icon while the password field has focus.
        edPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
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

        // INVISIBLE keeps the space of the login-type strip, so the layout does not shift when it
        // is hidden on the second screen.
        if (!isSecond) {
            llLoginTypes.setVisibility(View.VISIBLE);
        } else {
            llLoginTypes.setVisibility(View.INVISIBLE);
        }
        // The list is built even while the strip is hidden, so the click listener below is always
        // set.
        llLoginTypes.initSubLoginList(getActivity());
        llLoginTypes.setLoginTypeClickListener(new SubLoginView.LoginTypeClickListener() {
            @Override
            public void onLoginTypeClick(LoginType type) {
                // The agreement check runs first, so a third-party login type is not processed
                // until the shown agreement box is ticked.
                if (isUnCheckAgreeProtocol()) return;
                processLoginTypeClick(type);
            }
        });
    }

    /**
     * Handles every registered tap. The double-tap filtering is in BaseFragment, which calls this
     * method.
     */
    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "show_password")) {
            //显示和隐藏密码
            if (++mIndex % 2 == 0) {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                        "ne_sh_btn_sdk_login_password_hidden"));
                edPassWord.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());// 设置给EditText
            } else {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                        "ne_sh_btn_sdk_login_password_show"));
                edPassWord.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            }
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text when the field is not empty.
            if (!TextUtils.isEmpty(edPassWord.getText())) {
                edPassWord.setSelection(edPassWord.getText().length());
            }

        } else if (id == ResourceUtils.getResourceId(getActivity(), "close")) {
            //点击右上角关闭
            TrackingUtils.track(Events.login_first_close);
            // The SDK login listener is told the UI closed only when IUtils reports no completed
            // login, so a successful login is not followed by a close callback.
            if (!IUtils.getLoginFlag()) {
                NPLoginListener npLoginListener = NPUserCenter.instance().getLoginListener();
                npLoginListener.loginUiClose();
            }
            this.close();

        } else if (id == ResourceUtils.getResourceId(getActivity(), "email_login")) {
            // Checks run in this order: agreement, empty email, empty password, then email format;
            // only input that passes all of them reaches onLogin.
            if (isUnCheckAgreeProtocol())
                return;
            TrackingUtils.trackLoginModule(Events.login_mail_click);
            String email = edEmail.getText().toString();
            String pwd = edPassWord.getText().toString();
            if (ToolUtils.isEmtpty(email)) {
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_input_email"), Toast.LENGTH_SHORT).show();
            } else if (!ToolUtils.isEmtpty(pwd)) {
                if (ToolUtils.isEmail(email)) {
                    // Login type 3 marks an email login; the prefill check in initView compares
                    // against the same value.
                    BoltrendLoginUtils.getInstance().onLogin(getActivity(), email, pwd, 3);
                } else {
                    Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_email_wrong"), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                // Reached only when the password is empty, because the non-empty case is handled
                // in the branch above.
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_password_wrong"), Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "forget_pass")) {
            //忘记密码
            Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
            // Opens the reset-password page in the SDK web view, marked as browsing while not
            // logged in; request code 0 is the value passed to startActivityForResult.
            intent.putExtra("url", NPConst.RESET_PASSWPRD_URL);
            intent.putExtra("scene", "not_login_browse_web");
            intent.putExtra("type", "email");
            startActivityForResult(intent, 0);

        } else if (id == ResourceUtils.getResourceId(getActivity(), "email_register")) {
            //注册
            Intent intent = new Intent(getActivity(), EmailRegisterActivity.class);
            // Registration runs in its own activity, and this dialog stays open beneath it.
            startActivity(intent);

        } else if (id == ResourceUtils.getResourceId(getActivity(), "im_back")) {
            //返回界面
            dismissAllowingStateLoss();

        } else if (ResourceUtils.getResourceId(getActivity(), "clean") == id) {
            // Clearing the text runs the email watcher, which also hides the dropdown and disables
            // the login button.
            edEmail.setText("");
            imClean.setVisibility(View.INVISIBLE);

        } else if (ResourceUtils.getResourceId(getActivity(), "clean_pass") == id) {
            // Clearing the text runs the password watcher, which also hides the eye icon and
            // disables the login button.
            edPassWord.setText("");
            imCleanPass.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * 显示邮箱后缀
     */
    private void showEmailDialog(String areas[]) {
        // Builds full address candidates from the typed text and the given suffixes, then sizes
        // and shows the dropdown under the email row.
        rlEmail.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        String result = edEmail.getText().toString();
        // This local array shadows the field of the same name, so the field's suffix list stays
        // unchanged.
        String arrAreas[] = new String[areas.length];
        for (int i = 0, length = arrAreas.length; i < length; i++) {
            if (!result.contains("@")) {
                arrAreas[i] = (result + "@" + areas[i]);
            } else {
                if (result.equals("@")) {
                    arrAreas[i] = ("@" + areas[i]);
                } else {
                    // For text such as "@ex", split returns an empty first element, so the
                    // candidate starts with "@" as in the branch above.
                    arrAreas[i] = (result.split("@")[0] + "@" + areas[i]);
                }
            }

            LogHelper.log("content=======>" + result);
            LogHelper.log("areas=======>" + arrAreas[i]);
        }
        isClick = false;
        // Stored in a field because the item-click listener reads the candidates later, after this
        // method has returned.
        arrAreasNew = arrAreas;
        mAdapter = new AreaCodeAdapter(getActivity(), arrAreas);
        mListView.setAdapter(mAdapter);
        // The list is 220dp wide and one 33dp row per candidate, up to 5 rows; with 7 candidates
        // it is 165dp tall and the rest scroll.
        RelativeLayout.LayoutParams rl_list = new RelativeLayout.LayoutParams(dip2pixel(220),
                (arrAreasNew.length >= 5 ? 5 : arrAreasNew.length) * dip2pixel(33));
        rl_list.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mListView.setLayoutParams(rl_list);

        // The frame is 240dp wide with the same capped height, placed below the email row with 2dp
        // top and bottom margins, so it overlays the views beneath it.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(dip2pixel(240),
                (arrAreasNew.length < 5 ? arrAreasNew.length : 5) * dip2pixel(33));
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.addRule(RelativeLayout.BELOW, ResourceUtils.getResourceId(getActivity(), "email"));
        rl.setMargins(0, dip2pixel(2), 0, dip2pixel(2));
        rlEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_area_code_dialog_frame"));
        rlEmail.setLayoutParams(rl);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The dropdown is hidden before setText. The setText reruns the watcher with a
                // full address whose suffix is already present, so the watcher takes the isHave
                // path and does not reopen it.
                isClick = true;
                rlEmail.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                btnLogin.setVisibility(View.VISIBLE);
                edEmail.setText(arrAreasNew[position]);
                edEmail.setSelection(arrAreasNew[position].length());
            }
        });
    }

    /**
     * 是否未同意协议
     */
    private boolean isUnCheckAgreeProtocol() {
        // Returns true only when the agreement row is shown and its box is unchecked; it returns
        // false under the same two conditions that make setPrivacyAgreement hide the row, so a
        // hidden box never blocks login.
        if (!SDKConfig.agreementShowFlagOpen()) return false;
        if (SDKConfig.protocolAllNull()) return false;
        boolean isCheck = checkProtocol.isChecked();
        if (!isCheck) {
            // Shows a toast asking the user to accept the agreement; the caller returns right
            // away, so the login does not run.
            ToastUtils.showToast(getActivity(),ResourceUtils.getString(getActivity(),"toastmsg_please_agree_to_the_service_agreement"));
            return true;
        }
        return false;
    }

    /**
     * 设置隐私协议
     */
    private void setPrivacyAgreement() {
        // When agreements are turned off or there are none, the row is hidden and no listener or
        // text is set.
        if (!SDKConfig.agreementShowFlagOpen()) {
            llProtocol.setVisibility(View.GONE);
            return;
        }
        if (SDKConfig.protocolAllNull()) {
            llProtocol.setVisibility(View.GONE);
            return;
        }
        boolean check = SPManager.getAgreementCheckState(getActivity());
        // The saved state is restored before the listener is attached, so restoring it does not
        // write the same value back to SPManager.
        checkProtocol.setChecked(check);
        checkProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once, so the choice carries over the next time this
                // dialog is created.
                SPManager.setAgreementCheckState(getActivity(), isChecked);
            }
        });
        SpannableString ss = ProtocolManager.getAgreeAgreementSpannable(getActivity(), false);
        if (ss != null) {
            tvProtocol.setText(ss);
            // A fully transparent highlight means tapping a link in the text leaves no colored box
            // behind.
            tvProtocol.setHighlightColor(Color.parseColor("#00000000"));
            // LinkMovementMethod is needed for the clickable spans in the agreement text to
            // respond to taps.
            tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
