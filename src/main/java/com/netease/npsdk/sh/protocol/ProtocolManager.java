/*
 * Decides whether the agreement dialog must appear, shows it, and builds the clickable consent
 * sentence for login screens. showUserAgreementDialog asks showUserAgreement, which compares the
 * stored accepted versions with the region config and shows NeUserAgreementSureFragment only on a
 * mismatch. Accepting is forwarded to the caller, and refusing opens
 * NeAgreementRevokeRefuseFragment, whose own refuse ends the process. getAgreeAgreementSpannable
 * collects SpannableBean pieces (prefix, titles, separators) and joins them into one string. It
 * then places a click span and a color span on each piece using running offsets; addSeparator
 * picks each joining text, and getClickableSpan opens WebActivity for a URL.
 */
package com.netease.npsdk.sh.protocol;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.netease.npsdk.common.web.WebActivity;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.file.SPManager;
import com.netease.npsdk.sh.login.OneKeyManager;
import com.netease.npsdk.sh.login.bean.SpannableBean;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class ProtocolManager {

    /**
     * @deprecated please call {@link #showUserAgreementDialog(Activity, String, BaseFragment.DialogCallback)}
     */
    @Deprecated
    public static boolean showUserProtocol(final Activity context) {
        // Kept only for old callers; it does nothing and always reports false.
        return false;
    }

    /**
     * 显示登录用户协议
     *
     * @param activity  上下文
     * @param scene     调用场景
     * @param callBack  协议回调事件
     */
    public static void showUserAgreementDialog(final Activity activity, String scene, final BaseFragment.DialogCallback callBack) {

        // A true result here means the dialog must be shown; false means the user has nothing new
        // to accept.
        boolean isAgree = showUserAgreement(activity);

        if (isAgree) {
            NeUserAgreementSureFragment agreementSureFragment = NeUserAgreementSureFragment.newInstance(scene);
            agreementSureFragment.setDialogCallback(new BaseFragment.DialogCallback() {
                @Override
                public void onAccept() {
                    if (callBack != null) {
                        callBack.onAccept();
                    }
                }

                @Override
                public void onRefuse() {
                    // The sure dialog stays open underneath because its refuse path never
                    // dismisses it; this dialog's onAccept is empty, so accepting here just
                    // returns the user to it.
                    NeAgreementRevokeRefuseFragment dialogFragment = new NeAgreementRevokeRefuseFragment();
                    dialogFragment.showAllowingStateLoss(activity, NeAgreementRevokeRefuseFragment.class.getSimpleName(), new NeAgreementRevokeRefuseFragment.CallBack() {

                        @Override
                        public void onAccept() {
                        }

                        @Override
                        public void onRefuse() {
                            android.os.Process.killProcess(android.os.Process.myPid());
                            //不同意隐私协议调用该接口退出游戏
                        }
                    });
                }
            });
            // The dialog is committed with state loss allowed, so it can still be shown when the
            // activity has already saved its state.
            agreementSureFragment.showAllowingStateLoss(activity.getFragmentManager(), "NeUserAgreementSureFragment");
        } else {
            // 协议已通过就直接返回
            callBack.onAccept();
        }
    }


    /**
     * Returns true only when the context is non-null and both config switches are on. At least one
     * stored version must also differ from the region config, and at least one document URL must
     * be non-empty. Example: stored 3,2,1 against config 3,2,2 with a privacy URL gives true; all
     * three equal gives false whatever the URLs.
     */
    private static boolean showUserAgreement(Activity context) {
        if (context == null) return false;
        //若关闭协议开关不弹窗，直接返回
        if (!SDKConfig.protocolPopUpEnable()) {
            return false;
        }
        if (!SDKConfig.agreementShowFlagOpen()) {
            return false;
        }
        long userVersion = SPManager.getUserAgreement(context);
        long privacyVersion = SPManager.getPrivacyAgreement(context);
        long childVersion = SPManager.getChildAgreement(context);
        if (userVersion != SDKConfig.getRegionConfig().getAgreementVersion() || privacyVersion != SDKConfig.getRegionConfig().getPrivacyVersion()
                || childVersion != SDKConfig.getRegionConfig().getChildrenVersion()) {
            return !TextUtils.isEmpty(SDKConfig.getRegionConfig().getAgreementUrl()) || !TextUtils.isEmpty(SDKConfig.getRegionConfig().getPrivacyUrl()) ||
                    !TextUtils.isEmpty(SDKConfig.getRegionConfig().getChildrenUrl());
        }
        return false;
    }

    /**
     * index counts every item that will appear, so addSeparator can tell which one is last. A
     * title appears only when the show switch is on, its flag equals 1 and its URL is non-empty; a
     * carrier item is added only for one-key login with a recognised operator. With nothing to
     * show the method returns null.
     */
    public static SpannableString getAgreeAgreementSpannable(final Activity context, boolean isOneKeyLogin) {
        String before = ResourceUtils.getString(context, "ne_sh_agree_protocol");
        String comma = ResourceUtils.getString(context, "ne_sh_agreement_comma");
        String and = ResourceUtils.getString(context, "ne_sh_agreement_and");
        String agreementTitle = "";
        String privacyTitle = "";
        String childrenTitle = "";
        int index = 0;
        if (SDKConfig.agreementShowFlagOpen()) {
            if (SDKConfig.getRegionConfig().getAgreementFlag() == 1 && !TextUtils.isEmpty(SDKConfig.getRegionConfig().getAgreementUrl())) {
                agreementTitle = ResourceUtils.getString(context, "ne_sh_title_of_user_agreement");
                index++;
            }
            if (SDKConfig.getRegionConfig().getPrivacyFlag() == 1 && !TextUtils.isEmpty(SDKConfig.getRegionConfig().getPrivacyUrl())) {
                privacyTitle = ResourceUtils.getString(context, "ne_sh_title_of_privacy_policy");
                index++;
            }
            if (SDKConfig.getRegionConfig().getChildrenFlag() == 1 && !TextUtils.isEmpty(SDKConfig.getRegionConfig().getChildrenUrl())) {
                childrenTitle = ResourceUtils.getString(context, "ne_sh_title_of_children_privacy_policy");
                index++;
            }
        }
        String carrierPrefix = "";
        String carrierUrl = null;
        if (isOneKeyLogin) {
            // 运营商类型：2 移动，3 联通，1 电信
            int carrier = OneKeyManager.getInstance().getOperatorType();
            if (carrier == 2) {
                carrierPrefix = ResourceUtils.getString(context, "ne_sh_cm_service_agreement");
                carrierUrl = SDKConfig.getRegionConfig().getCmccUrl();
                // The carrier item is counted even when its URL is empty; it is then shown as
                // plain text, because the span loop skips beans without a URL.
                index++;
            } else if (carrier == 3) {
                carrierPrefix = ResourceUtils.getString(context, "ne_sh_cu_service_agreement");
                carrierUrl = SDKConfig.getRegionConfig().getCuccUrl();
                index++;
            } else if (carrier == 1) {
                carrierPrefix = ResourceUtils.getString(context, "ne_sh_ct_service_agreement");
                carrierUrl = SDKConfig.getRegionConfig().getCtccUrl();
                index++;
            }
        }
        final List<SpannableBean> spannableBeans = new ArrayList<>();
        String textString = "";
        int shown = 0;
        // When the user agreement is missing, the next item that is shown receives the prefix
        // instead, because addSeparator adds "before" when shown is 0.
        if (!TextUtils.isEmpty(agreementTitle)) {
            spannableBeans.add(new SpannableBean(before));
            spannableBeans.add(new SpannableBean(agreementTitle, SDKConfig.getRegionConfig().getAgreementUrl()));
            shown++;
        }
        if (!TextUtils.isEmpty(privacyTitle)) {
            // shown++ passes the count before this item. Example with all three titles and no
            // carrier, so index is 3: privacy gets shown=1 and a comma (1 < 2), children gets
            // shown=2 and "and", giving "before A, P and C". With two titles only the second gets
            // "and".
            addSeparator(spannableBeans, shown++, index, before, comma, and);
            spannableBeans.add(new SpannableBean(privacyTitle, SDKConfig.getRegionConfig().getPrivacyUrl()));
        }
        if (!TextUtils.isEmpty(childrenTitle)) {
            addSeparator(spannableBeans, shown++, index, before, comma, and);
            spannableBeans.add(new SpannableBean(childrenTitle, SDKConfig.getRegionConfig().getChildrenUrl()));
        }
        if (isOneKeyLogin && !TextUtils.isEmpty(carrierPrefix)) {
            addSeparator(spannableBeans, shown++, index, before, comma, and);
            spannableBeans.add(new SpannableBean(carrierPrefix, carrierUrl));
        }

        if (spannableBeans.size() > 0) {
            for (SpannableBean mSpannableBean : spannableBeans) {
                textString += mSpannableBean.getText();
            }
        }
        if (spannableBeans.size() > 0) {
            String buffer = "";
            // Offsets come from the concatenated length of the earlier pieces, so the bean order
            // here must match the order used to build textString.
            SpannableString spannableString = new SpannableString(textString);
            for (SpannableBean mSpannableBean : spannableBeans) {
                if (!TextUtils.isEmpty(mSpannableBean.getUrl())){
                    // INCLUSIVE_EXCLUSIVE covers the link text itself and would also cover text
                    // inserted at its start.
                    spannableString.setSpan(getClickableSpan(context, mSpannableBean.getUrl()), buffer.length(), (buffer + mSpannableBean.getText()).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                buffer += mSpannableBean.getText();
            }
            buffer = "";
            for (SpannableBean mSpannableBean : spannableBeans) {
                // Every piece gets a color span from its bean's color string; commas carry
                // "#999999", set in addSeparator, and other pieces use the bean's own value.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(mSpannableBean.getColorString())), buffer.length(), (buffer + mSpannableBean.getText()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                buffer += mSpannableBean.getText();
            }
            return spannableString;
        } else {
            return null;
        }
    }

    /**
     * Picks the text placed before an item: the prefix for the first shown item, a grey comma for
     * middle items, and "and" before the last item out of total.
     */
    private static void addSeparator(List<SpannableBean> beans, int shown, int total, String before, String comma, String and) {
        if (shown == 0)
            beans.add(new SpannableBean(before));
        else if (shown < total - 1)
            beans.add(new SpannableBean(comma).setColorString("#999999"));
        else
            beans.add(new SpannableBean(and));
    }

    /**
     * Clicks with an empty URL are ignored. Otherwise WebActivity opens with the URL in the "url"
     * extra and request code 0, so any result comes back to the passed activity.
     */
    public static ClickableSpan getClickableSpan(final Activity activity, final String webUrl) {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (TextUtils.isEmpty(webUrl)) {
                    return;
                }
                Intent mIntent = new Intent(activity, WebActivity.class);
                mIntent.putExtra("url", webUrl);
                activity.startActivityForResult(mIntent, 0);
            }
        };
        return clickableSpan;
    }


}
