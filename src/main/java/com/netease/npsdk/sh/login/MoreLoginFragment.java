/*
 * Builds a dialog that lists extra login methods from the region config, two entries per row, and
 * starts the matching login flow when an entry is tapped. A factory stores the UI type and an
 * optional show-all flag in the arguments, onCreateView reads them, and initView slices the
 * configured login list and builds each row and entry in code. The entries share one click
 * timestamp, so rapid taps on any entry are throttled together. The close and back buttons are
 * handled through the base class's onNoDoubleClick.
 */
package com.netease.npsdk.sh.login;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.tool.ResourceWrapper;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreLoginFragment extends BaseFragment {
    private ImageView imBack;
    private LinearLayout llMoreLoginTypes;
    private List<LoginType> mList;
    private ImageView imClose;
    /**
     * Chooses how many leading config entries initView skips. Values 1, 2 and 4 have their own
     * branches and any other value takes the default branch.
     */
    private int uiType;

    // 点击太快时进行拦截
    private final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Shared by every entry's click listener, so the 500 ms gate applies across entries, not to
     * each one separately.
     */
    private long lastClickTime = 0;
    private boolean showAllSubLogin = false;

    public MoreLoginFragment() {
        // Starts as an empty list, so if no branch in initView replaces it, no entries are built.
        mList = new ArrayList<>();
    }

    /**
     * Leaves the show-all key unset, so onCreateView's getBoolean falls back to false and the
     * shortened list is shown.
     */
    public static final MoreLoginFragment newInstance(int type) {
        MoreLoginFragment fragment = new MoreLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static final MoreLoginFragment newInstance(int type, boolean showAllSubLogin) {
        MoreLoginFragment fragment = new MoreLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("showAllSubLogin", showAllSubLogin);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_more_login_fragment"), container);
        getDialog().setCanceledOnTouchOutside(false);
        // The arguments must already be set, as both factories do, before this view is created.
        uiType = getArguments().getInt("type");
        showAllSubLogin = getArguments().getBoolean("showAllSubLogin", false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        imBack = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        imBack.setOnClickListener(this);
        imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);
        llMoreLoginTypes = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "more_types"));
        llMoreLoginTypes.setGravity(Gravity.CENTER);
        // The position of each login type in this list decides whether it appears here, because
        // the branches below cut the list by index.
        List<LoginType> list = SDKConfig.getRegionConfig().getLoginTypes();
        // Without show-all, the leading entries are skipped: 4 for type 1, 5 for type 2, and 3 for
        // type 4 and the default.
        if (!showAllSubLogin) {
            switch (uiType) {
                case 1:
                    if (list.size() >= 4) {
                        // For example, with 6 configured types and uiType 1 this keeps the entries
                        // at indices 4 and 5. With exactly 4 types it keeps an empty list.
                        mList = new ArrayList<>(list.subList(4, list.size()));
                    }
                    break;
                case 2:
                    if (list.size() >= 5) {
                        mList = new ArrayList<>(list.subList(5, list.size()));
                    }
                    break;
                case 4:
                    if (list != null && list.size() >= 3) {
                        mList = new ArrayList<>(list.subList(3, list.size()));
                    }
                    break;
                default:
                    // A size greater than 2 means at least 3, so subList(3, size) is always in
                    // range here.
                    if (list != null && list.size() > 2) {
                        mList = new ArrayList<>(list.subList(3, list.size()));
                    }
                    break;
            }
        } else {
            // With show-all, type 1 skips one entry, type 2 skips two, and type 4 and the default
            // keep the whole list.
            switch (uiType) {
                case 1:
                    if (list.size() >= 1) {
                        mList = new ArrayList<>(list.subList(1, list.size()));
                    }
                    break;
                case 2:
                    if (list.size() >= 2) {
                        mList = new ArrayList<>(list.subList(2, list.size()));
                    }
                    break;
                case 4:
                    if (list != null && list.size() > 0) {
                        mList = new ArrayList<>(list);
                    }
                    break;
                default:
                    if (list != null && list.size() > 0) {
                        mList = new ArrayList<>(list);
                    }
                    break;
            }
        }


        final int size = mList.size();
        LogHelper.log("size=======>" + size);
        // two login entries per row
        for (int i = 0; i < (size - 1) / 2 + 1; i++) {
            // The row count is (size - 1) / 2 + 1. Every row but the last holds 2 entries, and the
            // last holds the rest. For size 5 that gives 3 rows, the last with 1 entry. For size 4
            // it gives 2 rows of 2. For size 0 it gives one empty row, because -1 / 2 truncates to
            // 0.
            int max;
            if (i < (size - 1) / 2) {
                max = 2;
            } else {
                max = size - i * 2;
            }
            final LinearLayout ll = new LinearLayout(getActivity());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only rows after the first get a 5 dp top gap.
            if (i > 0) {
                llp.setMargins(0, dip2pixel(5), 0, 0);
            }
            llMoreLoginTypes.addView(ll, llp);
            for (int j = 0; j < max; j++) {
                // Turns the row and column into a position in mList: row 1, column 1 gives index
                // 3.
                final int index = j + i * 2;
                LoginType type = mList.get(index);
                final LinearLayout ll_content = new LinearLayout(getActivity());
                ll_content.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_more_login_fragment"));
                ll_content.setGravity(Gravity.CENTER_VERTICAL);
                ll_content.setOrientation(LinearLayout.HORIZONTAL);
                // Each entry is a fixed 119 by 34 dp cell, whatever its label length.
                LinearLayout.LayoutParams llp_content = new LinearLayout.LayoutParams(dip2pixel(119), dip2pixel(34));

                final ImageView im = new ImageView(getActivity());
                ll_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // lastClickTime is updated even when a tap is rejected. So any tap within
                        // 500 ms of the previous tap is ignored and starts the window again.
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                            final LoginType type = mList.get(index);
                            // Type -1 sets the visitor flag before starting quick login, while
                            // type 5 starts quick login without it. Types 1 and 3 open the phone
                            // and email fragments, and type 7 starts WeChat login. Any other type
                            // does nothing on tap.
                            switch (type.getType()) {
                                case -1:
                                    NPConst.IS_CCF_VISITOR = true;
                                    onQuickLoginClick();
                                    break;
                                case 1:
                                    NeLoginFragment f = NeLoginFragment.newInstance(true, true, true);
                                    FragmentManager fm1 = getActivity().getFragmentManager();
                                    // Allowing state loss lets the dialog be shown even after the
                                    // activity's state has been saved.
                                    f.showAllowingStateLoss(fm1, "NeLoginFragment");
                                    break;
                                case 3:
                                    NeEmailLoginFragment f2 = new NeEmailLoginFragment();
                                    Bundle bd1 = new Bundle();
                                    // These arguments are read by the email fragment to set how it
                                    // behaves when opened from this list.
                                    bd1.putInt("oType", 1);
                                    bd1.putBoolean("noShowNumber", true);
                                    f2.setArguments(bd1);
                                    FragmentManager fm3 = getActivity().getFragmentManager();
                                    FragmentTransaction ft2 = fm3.beginTransaction();
                                    ft2.add(f2, "NeEmailLoginFragment");
                                    // The email fragment is added without a container view, so it
                                    // appears through its own window rather than inside a layout.
                                    ft2.commitAllowingStateLoss();
                                    break;
                                case 5:
                                    onQuickLoginClick();
                                    break;
                                case 7:
                                    new WeiXinLogin().onLogin(getActivity());
                                    break;
                            }
                        }
                        lastClickTime = currentTime;
                    }
                });
                LinearLayout.LayoutParams llpim = new LinearLayout.LayoutParams(dip2pixel(20), dip2pixel(20));
                llpim.setMargins(dip2pixel(12), 0, 0, 0);
                // The second cell in a row gets a 10 dp left margin to space it from the first.
                if (j > 0) {
                    llp_content.setMargins(dip2pixel(10), 0, 0, 0);
                }
                ll_content.addView(im, llpim);
                TextView tv = new TextView(getActivity());
                tv.setPadding(0, 0, 0, 0);
                tv.setTextColor(Color.parseColor("#333333"));
                tv.getPaint().setFakeBoldText(true);
                // The size is converted from sp to pixels by hand, so it is passed with the pixel
                // unit rather than the sp unit.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(12));
                tv.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams llp_tv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                llp_tv.setMargins(dip2pixel(10), 0, 0, 0);
                ll_content.addView(tv, llp_tv);
                ll.addView(ll_content, llp_content);
                // Sets the icon and label for each entry. Types 3 and 4 share the email label but
                // use different icons. Type -1 can be tapped but has no case here, so its cell has
                // no icon or text.
                switch (type.getType()) {
                    case 0:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_more"));
                        tv.setText(ResourceUtils.getString(getActivity(), "more_login_type"));
                        break;
                    case 1:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_phone"));
                        break;
                    case 2:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_phone_pass"));
                        break;
                    case 3:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_email"));
                        break;
                    case 4:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_ne_email"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_email"));
                        break;
                    case 5:
                        // The visitor icon's drawable name comes from ResourceWrapper instead of a
                        // fixed string.
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), ResourceWrapper.getVisitorResString(getActivity())));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_quick"));
                        break;
                    case 7:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_wechat"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_wx"));
                        break;
                }
            }
        }
    }



    @Override
    public void onNoDoubleClick(View v) {
        // Tells the buttons apart by comparing the view id with ids looked up by resource name at
        // runtime.
        int id = v.getId();
        if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
            TrackingUtils.track(Events.login_other_close);
            // The login listener hears about the close only while the login flag is false, before
            // this dialog closes.
            if (!IUtils.getLoginFlag()) {
                NPLoginListener npLoginListener = NPUserCenter.instance().getLoginListener();
                npLoginListener.loginUiClose();
            }
            close();
        } else if (ResourceUtils.getResourceId(getActivity(), "im_back") == id) {
            // Back dismisses only this fragment. It sends no tracking event and does not notify
            // the listener.
            dismissAllowingStateLoss();
        }

    }
}
