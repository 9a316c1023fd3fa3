/*
 * Row of login option items built from the region configuration's login types. initSubLoginList
 * takes a slice of the list that depends on the configured UI type and appends a "more" entry of
 * type 0 when the list is too long. It then inflates one item view per entry with a matching icon
 * and forwards debounced clicks to the registered LoginTypeClickListener.
 */
package com.netease.npsdk.sh.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.tool.ResourceWrapper;
import com.netease.npsdk.utils.NoDoubleClickListener;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class SubLoginView extends LinearLayout {

    /**
     * Entries currently shown, replaced on each initSubLoginList call.
     */
    private List<LoginType> mList = new ArrayList<>();


    public SubLoginView(Context context) {
        this(context, null);
    }

    public SubLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 初始化登录list
     *
     * @param activity
     */
    public void initSubLoginList(final Activity activity) {
        // Rebuilding from scratch lets the method be called again without duplicating items.
        removeAllViews();

        List<LoginType> allLoginList = SDKConfig.getRegionConfig().getLoginTypes();

        mList = allLoginList;

        // UI type 1 skips the first entry: with 7 types, subList(1, 4) keeps three and a "more"
        // entry is added; with 5, subList(1, 5) keeps four and adds no "more"; with 1 the slice is
        // empty.
        if (SDKConfig.getRegionConfig().getUiType() == 1) {

            int len = allLoginList.size();

            if (len >= 1) {
                mList = new ArrayList<>(mList.subList(1, len > 5 ? 4 : len));

                if (allLoginList != null && len > 5) {

                    // Type 0 marks the "more" entry; setItemContent gives it the more icon, and
                    // the click listener receives it like any real type.
                    LoginType loginType = new LoginType();
                    loginType.setName(ResourceUtils.getString(activity, "more_login_type"));
                    loginType.setType(0);

                    mList.add(loginType);

                }
            }
        } else if (SDKConfig.getRegionConfig().getUiType() == 2) {

            // UI type 2 skips two entries the same way: more than 6 types give three plus "more",
            // exactly 6 give four, and fewer than 2 leave the full list.
            int len = allLoginList.size();

            if (len >= 2) {
                mList = new ArrayList<>(mList.subList(2, len > 6 ? 5 : len));

                if (allLoginList != null && len > 6) {

                    LoginType loginType = new LoginType();
                    loginType.setName(ResourceUtils.getString(activity, "more_login_type"));
                    loginType.setType(0);

                    mList.add(loginType);

                }
            }
        } else if (allLoginList != null && allLoginList.size() > 4) {
            // Any other UI type with more than 4 types shows the first three plus "more"; with 4
            // or fewer the list is shown unchanged.
            mList = new ArrayList<>(mList.subList(0, 3));

            LoginType loginType = new LoginType();
            loginType.setName(ResourceUtils.getString(activity, "more_login_type"));
            loginType.setType(0);
            mList.add(loginType);
        }


        for (int i = 0; i < mList.size(); i++) {
            final LoginType loginType = mList.get(i);

            // Inflated without a parent; its layout params are supplied when it is added below.
            View itemView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "ne_sh_login_item"), null, false);
            setItemContent(activity, itemView, loginType);
            itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // The listener is read at click time, so it may be set after the list is
                    // built; while it is null, clicks do nothing.
                    if (loginTypeClickListener != null) {
                        loginTypeClickListener.onLoginTypeClick(loginType);
                    }
                }
            });

            LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // Weight 1 on every item splits the leftover space equally along the layout's
            // orientation.
            params.weight = 1;

            addView(itemView, params);
        }


    }

    private void setItemContent(Context activity, View itemView, LoginType loginType) {
        ImageView ivIcon = itemView.findViewById(ResourceUtils.getResourceId(activity, "icon"));
        int type = loginType.getType();
        // Types 1 and 2 share the SMS icon, type 5 takes its drawable name from
        // ResourceWrapper.getVisitorResString, and unlisted types keep whatever icon the item
        // layout defines.
        switch (type) {
            case 0:
                ivIcon.setImageResource(ResourceUtils.getDrawableId(activity, "ne_sh_selector_icon_login_more"));
                break;
            case 1:
            case 2:
                ivIcon.setImageResource(ResourceUtils.getDrawableId(activity, "ne_sh_selector_icon_login_sms"));
                break;
            case 3:
                ivIcon.setImageResource(ResourceUtils.getDrawableId(activity, "ne_sh_selector_icon_login_email"));
                break;
            case 4:
                ivIcon.setImageResource(ResourceUtils.getDrawableId(activity, "ne_sh_selector_icon_login_ne_email"));
                break;
            case 7:
                ivIcon.setImageResource(ResourceUtils.getDrawableId(activity, "ne_sh_selector_icon_login_wechat"));
                break;
            case 5:
                ivIcon.setImageResource(ResourceUtils.getDrawableId(activity, ResourceWrapper.getVisitorResString(activity)));
                break;
            default:
                break;
        }
    }

    LoginTypeClickListener loginTypeClickListener;

    public void setLoginTypeClickListener(LoginTypeClickListener loginTypeClickListener) {
        this.loginTypeClickListener = loginTypeClickListener;
    }

    public interface LoginTypeClickListener {
        void onLoginTypeClick(LoginType loginType);
    }

}
