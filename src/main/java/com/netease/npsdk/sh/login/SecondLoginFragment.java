/*
 * Shows a non-cancelable dialog for logging in again with a saved account. The header shows the
 * first entry of NPUserCenter's accountList, or whichever account the user last picked, with an
 * icon, a name and a "last login" label built by getLoginTimeTag. showMoreAccountView rebuilds a
 * dropdown of every saved account in code; each row can select that account or open a delete
 * dialog. The login button copies the selected account into UserInfo and opens ReLoginDialog.
 * Other buttons open a login screen chosen by the region UI type. A broadcast receiver, registered
 * after initView binds the views and removed in onDestroyView, reacts to delete results and
 * auto-login success.
 */
package com.netease.npsdk.sh.login;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.sh.tool.ResourceWrapper;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.usercenter.widget.ReLoginDialog;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The instance is passed as a View.OnClickListener to the close, login, header, add-account and
 * other-account views, so BaseFragment must implement that interface; this class handles those
 * clicks in its onNoDoubleClick override. getDialog() is used on it, so it is shown as a dialog.
 */
public class SecondLoginFragment extends BaseFragment {
    private RelativeLayout rlBackground;
    private ImageView imLogo;
    private ImageView imRightIcon;
    private RelativeLayout rlPhoneNumber;
    private LinearLayout llMoreAccount;
    private LinearLayout llAddNewAccount;
    private LinearLayout llShowMoreAccount;
    private Button btnLogin;
    private ImageView imUserIcon;
    private TextView tvUserName;
    private TextView tvUserTime;
    /**
     * Account shown in the header and used by the login button. initView sets it from the first
     * list entry, and a row tap replaces it. showMoreAccountView resets it to the first entry
     * unless isSelect is set.
     */
    private User mUser;
    private ScrollView srMoreAccount;
    /**
     * Row taps change the selection only while this is false.
     */
    private boolean isDown;
    private boolean isShow;
    /**
     * Set by a row tap so the next showMoreAccountView keeps the tapped account instead of
     * resetting mUser to entry 0. showMoreAccountView clears it again after reading it.
     */
    private boolean isSelect;

    /**
     * Delete icons, one per saved account, in the same order as accountList: entry i belongs to
     * row i. The array is reallocated on each rebuild while the list is non-empty.
     */
    private ImageView[] arrImDelete;

    /**
     * Tap targets that wrap the icons in arrImDelete, using the same indexing. The larger 34dp box
     * makes the 12dp icon easier to hit.
     */
    private LinearLayout[] arrLlDelete;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is looked up by name through ResourceUtils. With a non-null container,
        // inflate(id, container) attaches the layout to container and returns container. The
        // children are still reachable through findViewById in initView.
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_second_login_fragment"), container);
        // Taps outside the window do not dismiss it. Instead, the decor view listener below hides
        // the account dropdown when a finger lifts anywhere on the window.
        this.getDialog().setCanceledOnTouchOutside(false);
        this.getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // INVISIBLE keeps the dropdown's layout space. The background click and the
                    // row and delete taps use GONE, which collapses it.
                    llShowMoreAccount.setVisibility(View.INVISIBLE);
                }
                // Returning true consumes every touch event the decor view receives, not just
                // ACTION_UP.
                return true;
            }
        });
        TrackingUtils.track(Events.login_second_true);
        // Runs before the receiver is registered, so every view field the receiver touches is
        // already bound when a broadcast arrives.
        initView(view);

        IntentFilter filter = new IntentFilter();
        // The delete action carries the middle app id as a suffix, so it only matches broadcasts
        // sent with the same id.
        filter.addAction("DeleteUser_" + IUtils.getMiddleAppid());
        filter.addAction("NoDeleteUser");
        filter.addAction("AutoLoginSuccess");
        // The overload with a flags argument exists from API 33. RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app; older releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(broadcastReceiver, filter);
        }
        return view;
    }
    /**
     * Handles three actions. On the app-specific delete action it rebuilds the dropdown and, if no
     * accounts remain, swaps in a full login screen. On NoDeleteUser it reopens the dropdown. On
     * AutoLoginSuccess it dismisses the dialog.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("DeleteUser" + "_" + IUtils.getMiddleAppid())) {
                // isShow is only written here in this class. showMoreAccountView both removes the
                // deleted account's row and makes the dropdown visible again.
                isShow = true;
                showMoreAccountView();

                // Once the last saved account is removed, fall back to a full login screen
                if (NPUserCenter.instance().accountList.size() == 0) {
                    // The transaction is created up front, but only UI types 1 to 3 commit it.
                    // Type 0 shows its fragment directly, and type 4 hands the manager to
                    // performOnekeyLogin.
                    FragmentManager fm = getActivity().getFragmentManager();
                    FragmentTransaction boltrendTransaction = fm.beginTransaction();
                    // Example: getUiType() of 3 adds an NeBoltrendLoginFragment. An unmatched
                    // value adds nothing, yet close() below still runs.
                    switch (SDKConfig.getRegionConfig().getUiType()) {
                        case 0:
                            FragmentManager fragmentManager = getActivity().getFragmentManager();
                            // The first argument is false here, while showOtherLogin passes true.
                            // The "isshow" extras and performOnekeyLogin's isShowBack follow the
                            // same false-here, true-there split.
                            NeLoginFragment.newInstance(false, false, false, 1).showAllowingStateLoss(fragmentManager, "NeLoginFragment");
                            break;
                        case 1:
                            NeThirdLoginFragment mNeThridLoginFragment = new NeThirdLoginFragment();
                            Bundle bundle_thrid = new Bundle();
                            bundle_thrid.putBoolean("isshow", false);
                            bundle_thrid.putBoolean("issecond", false);
                            mNeThridLoginFragment.setArguments(bundle_thrid);
                            // UI types 1, 2 and 3 all add their fragment under the same tag
                            // string. A lookup by that tag finds whichever of them was added.
                            boltrendTransaction.add(mNeThridLoginFragment, "NeBoltrendLoginFragment");
                            // commitAllowingStateLoss commits even after the activity has saved
                            // its state; the transaction may then be lost if the activity is
                            // restored.
                            boltrendTransaction.commitAllowingStateLoss();
                            break;
                        case 2:
                            NeThirdLoginFragment mNeThridLogin = new NeThirdLoginFragment();
                            Bundle bundle_thrid_se = new Bundle();
                            bundle_thrid_se.putBoolean("isshow", false);
                            bundle_thrid_se.putBoolean("issecond", false);
                            mNeThridLogin.setArguments(bundle_thrid_se);
                            boltrendTransaction.add(mNeThridLogin, "NeBoltrendLoginFragment");
                            boltrendTransaction.commitAllowingStateLoss();
                            break;
                        case 3:
                            NeBoltrendLoginFragment mNeBoltrendLoginFragment = new NeBoltrendLoginFragment();
                            Bundle bundle_boltrend = new Bundle();
                            bundle_boltrend.putBoolean("isshow", false);
                            bundle_boltrend.putBoolean("issecond", false);
                            mNeBoltrendLoginFragment.setArguments(bundle_boltrend);
                            boltrendTransaction.add(mNeBoltrendLoginFragment, "NeBoltrendLoginFragment");
                            boltrendTransaction.commitAllowingStateLoss();
                            break;
                        case 4:
                            // performOnekeyLogin may finish asynchronously. Its callbacks show
                            // their fragment through the captured manager after close() below has
                            // already run.
                            performOnekeyLogin(fm, false);
                            break;
                        default:
                            break;
                    }
                    // Runs for every UI type once the replacement screen has been requested, so
                    // this dialog does not stay behind it.
                    close();
                }
            }

            // The delete action matches no case here, so for it only the block above has any
            // effect.
            switch (action) {
                case "NoDeleteUser":
                    // The delete tap hid the dropdown with GONE, and this brings it back when the
                    // deletion is declined.
                    llShowMoreAccount.setVisibility(View.VISIBLE);
                    break;

                case "AutoLoginSuccess":
                    // The state-loss variant avoids an exception if the broadcast arrives after
                    // the activity has saved its state.
                    dismissAllowingStateLoss();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Binds every view by its resource name and wires the click handlers. It fills the header from
     * the first saved account, if any. It must run before showMoreAccountView or the receiver
     * touch these fields.
     */
    private void initView(View view) {
        rlBackground = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(),"second_login_bg"));
        rlBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the dialog background collapses the dropdown.
                llShowMoreAccount.setVisibility(View.GONE);
            }
        });

        imLogo = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(),"im_logo"));
        // The western setting picks the logo drawable. Values 1 to 6 each show a different logo, 7
        // hides the logo but keeps its space, and any other value leaves the layout's default.
        switch (SDKConfig.getRegionConfig().getWestern()) {
            case 1:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo_l"));
                break;
            case 2:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo"));
                break;
            case 3:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_boltrend_game_l"));
                break;
            case 4:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_boltrend_game_r"));
                break;
            case 5:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo_1"));
                break;
            case 6:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo"));
                break;
            case 7:
                imLogo.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

        ImageView imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(SecondLoginFragment.this);
        btnLogin = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(),"next"));
        btnLogin.setOnClickListener(SecondLoginFragment.this);

        imUserIcon = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(),"user_icon"));
        tvUserName = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(),"user_name"));
        // One line of at most 8 ems, cut with a trailing ellipsis, so long account names do not
        // push the layout.
        tvUserName.setLines(1);
        tvUserName.setMaxEms(8);
        tvUserName.setEllipsize(TextUtils.TruncateAt.END);
        tvUserTime = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(),"user_time"));

        // When the list is null or empty, mUser stays null and the header keeps whatever the
        // layout defines.
        if (NPUserCenter.instance().accountList != null && NPUserCenter.instance().accountList.size() != 0 && NPUserCenter.instance().accountList.size() > 0) {
            mUser = NPUserCenter.instance().accountList.get(0);
            LogHelper.log("type=======>" + mUser.getType());
            // Types 1, 2 and 11 get the password icon and show the account, 3 gets the email icon,
            // and 5 gets a visitor icon whose name comes from ResourceWrapper. Type 7 gets the
            // WeChat icon and shows the user name instead of the account. Any other type leaves
            // the icon and text untouched.
            switch (mUser.getType()) {

                case 1:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                    tvUserName.setText(mUser.getAccount());
                    break;
                case 2:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                    tvUserName.setText(mUser.getAccount());
                    break;
                case 7:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_wechat"));
                    tvUserName.setText(mUser.getUserName());
                    break;
                case 3:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email"));
                    tvUserName.setText(mUser.getAccount());
                    break;
                case 5:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), ResourceWrapper.getVisitorResString(getActivity())));
                    tvUserName.setText(mUser.getAccount());
                    break;
                case 11:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                    tvUserName.setText(mUser.getAccount());
                    break;
                default:
                    break;
            }

            // The stored time is divided by 1000 because getLoginTimeTag compares seconds. For
            // example, 1,700,000,000,000 becomes 1,700,000,000 before it is subtracted from the
            // current time in seconds.
            tvUserTime.setText(getLoginTimeTag(mUser.getLastLoginTime()/1000));
        }
        rlPhoneNumber = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(),"phone_number"));
        rlPhoneNumber.setOnClickListener(SecondLoginFragment.this);
        llMoreAccount = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(),"more_account"));
        llMoreAccount.setOnClickListener(SecondLoginFragment.this);
        llAddNewAccount = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(),"add_new_account"));
        llAddNewAccount.setOnClickListener(SecondLoginFragment.this);
        TextView tvOtherAccount = (TextView)view.findViewById(ResourceUtils.getResourceId(getActivity(),"other_account_login"));
        tvOtherAccount.setOnClickListener(SecondLoginFragment.this);
        tvOtherAccount.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        // Container for the dropdown that the click handlers and receiver toggle. Its rows go into
        // llMoreAccount, whose height limit is set on srMoreAccount.
        llShowMoreAccount = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(),"show_more_account"));

        srMoreAccount = (ScrollView) view.findViewById(ResourceUtils.getResourceId(getActivity(),"more_account_scroll"));

    }

    @Override
    public void onNoDoubleClick(View view) {
        // View ids are resolved by name on every click and compared with the clicked id; the first
        // matching branch wins.
        int id = view.getId();
        if (ResourceUtils.getResourceId(getActivity(),"phone_number") == id) {
            showMoreAccountView();

        } else if (ResourceUtils.getResourceId(getActivity(),"next") == id){
            // These calls copy the selected account into UserInfo before any re-login. getUid()
            // must be a decimal string that fits in a long, or Long.parseLong throws
            // NumberFormatException.
            UserInfo.setLoginType(mUser.getType());
            UserInfo.setUserId(Long.parseLong(mUser.getUid()));
            UserInfo.setAccount(mUser.getAccount());
            UserInfo.setSessionId(mUser.getToken());
            UserInfo.setUserName(mUser.getUserName());
            // ReLoginDialog opens only when the session token is non-empty. With a null or empty
            // token, UserInfo is still overwritten but nothing else happens.
            if ( mUser.getToken() != null && !mUser.getToken().equals("")) {
                ReLoginDialog reLoginDig = new ReLoginDialog(getActivity());
                reLoginDig.show();
            }
        } else if (ResourceUtils.getResourceId(getActivity(),"close") == id) {
            TrackingUtils.track(Events.login_second_close);
            // The login listener hears loginUiClose only when IUtils.getLoginFlag() is false. The
            // tracking event and close() happen either way.
            if (!IUtils.getLoginFlag()) {
                NPLoginListener npLoginListener = NPUserCenter.instance().getLoginListener();
                npLoginListener.loginUiClose();
            }
            close();
        } else if(ResourceUtils.getResourceId(getActivity(), "add_new_account") == id) {
            // Adding a new account and "other account login" lead to the same screen.
            showOtherLogin();
        } else if(ResourceUtils.getResourceId(getActivity(), "other_account_login")== id) {
            showOtherLogin();
        }
    }

    /**
     * Rebuilds the dropdown from scratch on each call. Every row is a RelativeLayout holding a
     * type icon, a name and time column, a delete button and, for the selected account, a check
     * mark. A 1dp divider follows each row, and the scroll height is then capped. The method also
     * refreshes the header from mUser.
     */
    private void showMoreAccountView() {
        llShowMoreAccount.setVisibility(View.VISIBLE);
        // Clearing first keeps repeated calls, such as the one after each delete broadcast, from
        // stacking duplicate rows.
        llMoreAccount.removeAllViews();
        // Incremented before each row, so the first row uses 2. index serves as the icon's view id
        // and RIGHT_OF anchor, and index - 2 is the row's list position. For example, the third
        // account gets index 4 and slot 2 in the delete arrays.
        int index = 1;
        if (NPUserCenter.instance().accountList != null && NPUserCenter.instance().accountList.size() != 0 && NPUserCenter.instance().accountList.size() > 0) {
            arrImDelete = new ImageView[NPUserCenter.instance().accountList.size()];
            arrLlDelete = new LinearLayout[NPUserCenter.instance().accountList.size()];
            // Without a pending row tap, the header snaps back to the first saved account. With
            // one, the tapped account is kept and the flag is consumed.
            if (!isSelect) {
                mUser = NPUserCenter.instance().accountList.get(0);
            } else {
                isSelect = false;
            }
        }

        // This uses the same type-to-icon mapping as initView, so the header matches the current
        // mUser after a rebuild.
        switch (mUser.getType()) {

            case 1:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                tvUserName.setText(mUser.getAccount());
                break;
            case 2:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                tvUserName.setText(mUser.getAccount());
                break;
            case 7:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_wechat"));
                tvUserName.setText(mUser.getUserName());
                break;
            case 3:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email"));
                tvUserName.setText(mUser.getAccount());
                break;
            case 5:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), ResourceWrapper.getVisitorResString(getActivity())));
                tvUserName.setText(mUser.getAccount());
                break;
            case 11:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                tvUserName.setText(mUser.getAccount());
                break;
            default:
                break;
        }

        tvUserTime.setText(getLoginTimeTag(mUser.getLastLoginTime()/1000));

        for (final User user : NPUserCenter.instance().accountList) {
            index = index + 1;
            RelativeLayout.LayoutParams rlp = null;

            final RelativeLayout rl = new RelativeLayout(getActivity());
            // The row's tag is the account string, and the row click handler matches accounts
            // against it.
            rl.setTag(user.getAccount());
            // Each row is 240dp by 40dp. The height cap at the end of this method counts in these
            // 40dp steps.
            rlp = new RelativeLayout.LayoutParams(dip2pixel(240), dip2pixel(40));
            llMoreAccount.addView(rl, rlp);

            ImageView im_icon = new ImageView(getActivity());
            // The ids only need to be unique within one row, because RIGHT_OF resolves among
            // siblings of the same RelativeLayout.
            im_icon.setId(index);
            switch (user.getType()) {
                case 1:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                    break;
                case 2:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                    break;
                case 7:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_wechat"));
                    break;
                case 3:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email"));
                    break;
                case 5:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), ResourceWrapper.getVisitorResString(getActivity())));
                    break;
                case 11:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                    break;
                default:
                    break;
            }
            RelativeLayout.LayoutParams llp_im_icon = new RelativeLayout.LayoutParams(dip2px(getActivity(), 24), dip2px(getActivity(), 24));
            llp_im_icon.setMargins(dip2pixel(16), 0, 0, 0);
            llp_im_icon.addRule(RelativeLayout.CENTER_VERTICAL);
            rl.addView(im_icon, llp_im_icon);

            LinearLayout ll_user = new LinearLayout(getActivity());
            RelativeLayout.LayoutParams rlp_user = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ll_user.setOrientation(LinearLayout.VERTICAL);
            ll_user.setGravity(Gravity.CENTER_VERTICAL);
            rlp_user.addRule(RelativeLayout.CENTER_VERTICAL);
            rlp_user.addRule(RelativeLayout.RIGHT_OF, index);
            rlp_user.setMargins(dip2pixel(12), 0, 0, 0);
            rl.addView(ll_user, rlp_user);

            LinearLayout ll_user_name = new LinearLayout(getActivity());
            ll_user_name.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams llp_tv_user_name = new LinearLayout.LayoutParams(dip2px(getActivity(), 190), RelativeLayout.LayoutParams.WRAP_CONTENT);
            ll_user_name.setLayoutParams(llp_tv_user_name);
            ll_user.addView(ll_user_name);
            TextView tv_user = new TextView(getActivity());
            // Types 6 to 9 list the user name and every other type lists the account. In the
            // header, only type 7 uses the user name.
            switch (user.getType()) {
                case 6:
                    tv_user.setText(user.getUserName());
                    break;
                case 7:
                    tv_user.setText(user.getUserName());
                    break;
                case 8:
                    tv_user.setText(user.getUserName());
                    break;
                case 9:
                    tv_user.setText(user.getUserName());
                    break;
                default:
                    tv_user.setText(user.getAccount());
                    break;
            }
            tv_user.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv_user.setLines(1);
            tv_user.setMaxEms(8);
            tv_user.getPaint().setFakeBoldText(true);
            tv_user.setEllipsize(TextUtils.TruncateAt.END);
            // sp2pixel returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            tv_user.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(12));

            tv_user.setTextColor(Color.parseColor("#ff333333"));
            LinearLayout.LayoutParams llp_tv_user = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ll_user_name.addView(tv_user, llp_tv_user);

            LinearLayout ll_time = new LinearLayout(getActivity());
            ll_time.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams llp_time = new LinearLayout.LayoutParams(dip2px(getActivity(), 190), RelativeLayout.LayoutParams.WRAP_CONTENT);
            ll_user.addView(ll_time, llp_time);
            ImageView im_time = new ImageView(getActivity());
            im_time.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_time"));
            LinearLayout.LayoutParams llp_im_time = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ll_time.addView(im_time, llp_im_time);
            TextView tv_time = new TextView(getActivity());
            LinearLayout.LayoutParams llp_tv_time = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


            tv_time.setText(getLoginTimeTag(user.getLastLoginTime()/1000));

            tv_time.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv_time.setLines(1);
            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(9));
            tv_time.setTextColor(Color.parseColor("#CCCCCC"));
            ll_time.addView(tv_time, llp_tv_time);


            // This copy captures the current index value for the delete listener, which runs later
            // after index has moved on.
            final int id = index;
            arrImDelete[id-2] = new ImageView(getActivity());
            RelativeLayout.LayoutParams llp_im_right_delete = new RelativeLayout.LayoutParams(dip2pixel(12), dip2pixel(12));
            arrImDelete[id-2].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_account_close"));
            arrImDelete[id-2].setVisibility(View.VISIBLE);

            arrLlDelete[id-2] = new LinearLayout(getActivity());
            RelativeLayout.LayoutParams llp_right_delete = new RelativeLayout.LayoutParams(dip2pixel(34), dip2pixel(34));
            llp_right_delete.setMargins(0, 0, dip2pixel(7), 0);
            llp_right_delete.addRule(RelativeLayout.CENTER_VERTICAL);
            llp_right_delete.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rl.addView(arrLlDelete[id-2], llp_right_delete);
            arrLlDelete[id-2].setGravity(Gravity.CENTER);
            arrLlDelete[id-2].addView(arrImDelete[id-2], llp_im_right_delete);

            // The tap hides the dropdown and opens DeleteAccountFragment with the User object
            // under the key "index". The dropdown returns through the receiver's NoDeleteUser or
            // DeleteUser handling.
            arrLlDelete[id-2].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llShowMoreAccount.setVisibility(View.GONE);
                    DeleteAccountFragment deleteAccountFragment = new DeleteAccountFragment();
                    Bundle bundle = new Bundle();
                    // The account is looked up by position when the tap happens, not when the row
                    // is built.
                    bundle.putSerializable("index", NPUserCenter.instance().accountList.get(id-2));
                    deleteAccountFragment.setArguments(bundle);
                    deleteAccountFragment.show(getFragmentManager(), "DeleteAccountFragment");
                }
            });

            // The check mark goes on the row whose uid and type both equal the selected account's.
            // imRightIcon points at the last mark created.
            if (mUser.getUid().equals(user.getUid()) && mUser.getType() == user.getType()) {
                imRightIcon = new ImageView(getActivity());
                RelativeLayout.LayoutParams llp_im_right_icon = new RelativeLayout.LayoutParams(dip2pixel(12), dip2pixel(12));
                llp_im_right_icon.setMargins(dip2pixel(4), 0, dip2pixel(4), 0);
                llp_im_right_icon.addRule(RelativeLayout.CENTER_VERTICAL);
                llp_im_right_icon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rl.addView(imRightIcon, llp_im_right_icon);
                imRightIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_account_selected"));
            }
            // llMoreAccount therefore holds two children per account: the row and its divider.
            TextView tv_line = new TextView(getActivity());
            LinearLayout.LayoutParams llp_tv_line = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dip2pixel(1));
            tv_line.setBackgroundColor(Color.parseColor("#ECECEC"));
            llMoreAccount.addView(tv_line, llp_tv_line);

            // Tapping a row makes that account the selection and updates the header in place. It
            // does not rebuild the dropdown; the next showMoreAccountView keeps this choice
            // through isSelect.
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!isDown) {

                        isSelect = true;
                        isDown = false;
                        llShowMoreAccount.setVisibility(View.GONE);

                        // The loop runs to the end without stopping, so when several saved
                        // accounts share the tapped account string, the last one in the list
                        // becomes mUser.
                        for (final User user : NPUserCenter.instance().accountList) {
                            if (user.getAccount().equals(v.getTag())) {
                                mUser = user;

                                switch (user.getType()) {

                                    case 1:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                                        tvUserName.setText(user.getAccount());
                                        break;
                                    case 2:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                                        tvUserName.setText(user.getAccount());
                                        break;
                                    case 7:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_wechat"));
                                        tvUserName.setText(user.getUserName());
                                        break;
                                    case 3:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email"));
                                        tvUserName.setText(user.getAccount());
                                        break;
                                    case 5:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), ResourceWrapper.getVisitorResString(getActivity())));
                                        tvUserName.setText(user.getAccount());
                                        break;
                                    case 11:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                                        tvUserName.setText(user.getAccount());
                                        break;
                                    default:
                                        break;
                                }

                                tvUserTime.setText(getLoginTimeTag(user.getLastLoginTime()/1000));
                            }
                        }
                    }
                }
            });
        }
        // After the loop index equals the account count plus one. One account gives 80dp and two
        // give 120dp, so both keep a wrap-content height. Three give 160dp, over 120, so the
        // scroll view is fixed at 120dp and scrolls.
        if (dip2pixel(index * 40) <= dip2pixel(120)) {
            LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(dip2pixel(240),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            rl.gravity = Gravity.CENTER_HORIZONTAL;
            srMoreAccount.setLayoutParams(rl);
        } else {
            LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(dip2pixel(240), dip2pixel(120));
            rl.gravity = Gravity.CENTER_HORIZONTAL;
            srMoreAccount.setLayoutParams(rl);
        }
    }


    /**
     * Hides the dropdown and opens the login screen for the region UI type, passing the "back
     * allowed" variants of the same arguments the receiver uses. This dialog stays open
     * underneath.
     */
    private void showOtherLogin() {
        llShowMoreAccount.setVisibility(View.GONE);
        FragmentManager fm = getActivity().getFragmentManager();
        FragmentTransaction boltrendTransaction = getActivity().getFragmentManager().beginTransaction();
        switch (SDKConfig.getRegionConfig().getUiType()) {
            case 0:
                NeLoginFragment.newInstance(true, false, true, 1).showAllowingStateLoss(fm, "NeLoginFragment");
                break;
            case 1:
                NeThirdLoginFragment mNeThridLoginFragment = new NeThirdLoginFragment();
                Bundle bundle_thrid = new Bundle();
                bundle_thrid.putBoolean("isshow", true);
                bundle_thrid.putBoolean("issecond", false);
                mNeThridLoginFragment.setArguments(bundle_thrid);
                boltrendTransaction.add(mNeThridLoginFragment, "NeBoltrendLoginFragment");
                boltrendTransaction.commitAllowingStateLoss();
                break;
            case 2:
                NeThirdLoginFragment thridLoginFragment = new NeThirdLoginFragment();
                Bundle bundle_thrid_se = new Bundle();
                bundle_thrid_se.putBoolean("isshow", true);
                bundle_thrid_se.putBoolean("issecond", false);
                thridLoginFragment.setArguments(bundle_thrid_se);
                boltrendTransaction.add(thridLoginFragment, "NeBoltrendLoginFragment");
                boltrendTransaction.commitAllowingStateLoss();
                break;
            case 3:
                NeBoltrendLoginFragment mNeBoltrendLoginFragment = new NeBoltrendLoginFragment();
                Bundle bundle_boltrend = new Bundle();
                bundle_boltrend.putBoolean("isshow", true);
                bundle_boltrend.putBoolean("issecond", false);
                // Only UI type 3 adds noShowNumber, and it does so only in this path, not in the
                // receiver's fallback.
                bundle_boltrend.putBoolean("noShowNumber", true);
                mNeBoltrendLoginFragment.setArguments(bundle_boltrend);
                boltrendTransaction.add(mNeBoltrendLoginFragment, "NeBoltrendLoginFragment");
                boltrendTransaction.commitAllowingStateLoss();
                break;
            case 4:
                performOnekeyLogin(fm, true);
                break;
            default:
                break;
        }
    }

    /**
     * Created on first use and reused by later one-key attempts.
     */
    LoadingDialog mLoadingDialog;

    /**
     * There are three outcomes. If the one-key manager did not initialize, it falls back to
     * NeLoginFragment at once. If isPrefetching() is true, it returns without showing anything.
     * Otherwise it shows the loading dialog and waits for the number request to call back.
     */
    private void performOnekeyLogin(final FragmentManager fm, final boolean isShowBack) {
        boolean isInit = OneKeyManager.getInstance().isInitSuccess();
        if (!isInit) {
            NeLoginFragment.newInstance(isShowBack, false, true, 1).showAllowingStateLoss(fm, "NeLoginFragment");
            return;
        }

        boolean isPreFetchFinish = OneKeyManager.getInstance().isPrefetching();
        if (isPreFetchFinish) {
            return;
        }

        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        // The loading dialog stays up until one of the two callbacks below dismisses it.
        mLoadingDialog.show();
        OneKeyManager.getInstance().getPreMobileNumber(new OneKeyManager.CustomPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
                // The dialog is dismissed before the next screen is shown, on both success and
                // error, so the spinner never stays over it.
                mLoadingDialog.dismiss();
                OnekeyLoginFragment onekeyLoginFragment = OnekeyLoginFragment.newInstance(isShowBack);
                onekeyLoginFragment.showAllowingStateLoss(fm, "OnekeyLoginFragment");
            }

            @Override
            public void onGetMobileNumberError(String YDToken, String msg) {
                LogHelper.log("onekey [onGetMobileNumberError] callback error msg is:" + msg);
                mLoadingDialog.dismiss();
                // On error the user gets the regular login screen, with isShowBack passed through
                // unchanged.
                NeLoginFragment mLoginFragment = NeLoginFragment.newInstance(isShowBack, false, true, 1);
                mLoginFragment.showAllowingStateLoss(fm, "NeLoginFragment");
            }
        });
    }

    /**
     * Converts dp to pixels with the display density, and the cast truncates. For example, 24dp at
     * density 2.75 gives 66px, and 190dp gives 522.5, stored as 522.
     */
    private int dip2px(Context context, float dipValue) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics());
    }

    /**
     * Takes a login time in seconds and returns the "last login" label, three spaces and a
     * relative phrase. Under 60s, including future times that make seconds negative, it gives the
     * "just" string. From 60 to 3540 it gives whole minutes: 150 gives 2 with the plural string,
     * 60 to 119 give 1 with the singular. From 3541 to 86400 it gives hours: 3541 to 7199 give 1
     * singular, and 7200 gives 2 plural. Above 86400 it gives the MM-dd date.
     */
    private String getLoginTimeTag(long startTime) {

        StringBuilder sb = new StringBuilder();
        Date now = new Date();
        long endtime = now.getTime() / 1000;
        long seconds = endtime - startTime;


        LogHelper.log("startTime = " + startTime);
        LogHelper.log("seconds = " + seconds);
        LogHelper.log("endtime = " + endtime);

        sb.append(ResourceUtils.getString(getActivity(),"second_login_fragment_last_login"));
        sb.append("   ");

        if (seconds < 60) {
            sb.append(ResourceUtils.getString(getActivity(),"second_login_fragment_time_just"));
        } else if (seconds >= 60 && seconds <= 3540) {
            if (seconds / 60 > 1) {
                sb.append(seconds / 60);
                sb.append(ResourceUtils.getString(getActivity(),"second_login_fragment_time_m"));
            } else {
                sb.append(seconds / 60);
                sb.append(ResourceUtils.getString(getActivity(),"second_login_fragment_time_m_one"));
            }

        } else if (seconds > 3540 && seconds <= 86400) {
            if (seconds / 3600 > 1) {
                sb.append(seconds / 3600);
                sb.append(ResourceUtils.getString(getActivity(),"second_login_fragment_time_h"));
            } else {
                // seconds / 3600 is 0 from 3541 to 3599. Math.max turns that into 1, so the label
                // never reads "0 hours".
                sb.append(Math.max(1, seconds / 3600));
                sb.append(ResourceUtils.getString(getActivity(),"second_login_fragment_time_h_one"));
            }

        } else  if (seconds > 86400) {
            // The date uses the default locale and time zone, so the same timestamp can show a
            // different day on another device.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());
            Date old = new Date(startTime * 1000);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(old);
            sb.append(format.format(old));
            LogHelper.log("old = " + old);
            LogHelper.log("calendar = " + calendar);
            LogHelper.log("sb = " + sb);
        }

        return sb.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // This pairs with the registerReceiver call in onCreateView. Unregistering a receiver that
        // was never registered throws IllegalArgumentException, so the two calls must stay
        // together.
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroyView();
    }
}
