/*
 * Shows a payment-limit dialog that cannot be dismissed by the back key or an outside tap; its
 * text and result depend on a status code and three amounts passed through newInstance.
 * onCreateView copies the arguments into fields and resets allowPay. initView then picks a tip
 * string from TipsProperties by status, and for some statuses calls showMonthlyCost, which either
 * shows the already-paid amount in red or sets allowPay. When either button is tapped the dialog
 * closes, and allowPay decides the result: a doPay broadcast to this app's package if region pay
 * types exist, otherwise a payFail callback with code 3.
 */
package com.netease.npsdk.sh.heartbeat;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.realname.TipsProperties;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

public class NePayTipsFragment extends BaseFragment {
    private RelativeLayout imClose;
    private Button btnOk;

    private TextView tvContent;
    private RelativeLayout rlAccount;
    private TextView tvPaidAmount;

    /**
     * mStatus selects the tip text, mMonthCanPayAmount and mCurrentPay are compared in
     * showMonthlyCost, and mPaidAmount is only displayed.
     */
    private int mStatus;
    private double mPaidAmount;
    private double mMonthCanPayAmount;
    private double mCurrentPay;

    private boolean allowPay; //是否需要继续支付流程

    /**
     * The arguments are stored under fixed keys that onCreateView reads back without a null check,
     * so this factory is the required way to create the fragment.
     */
    public static NePayTipsFragment newInstance(int status, double currentPay, double paidAmount, double monthCanPayAmount) {
        Bundle args = new Bundle();
        args.putInt("status", status);
        args.putDouble("currentPay", currentPay);
        args.putDouble("paidAmount", paidAmount);
        args.putDouble("monthCanPayAmount", monthCanPayAmount);
        NePayTipsFragment fragment = new NePayTipsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_pay_tips_fragment"), container);
        getDialog().setCanceledOnTouchOutside(false);

        //屏蔽返回事件
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Returning true consumes the back key so the dialog stays open. Other keys return
                // false and are handled normally.
                if (i == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        // allowPay is reset on every view creation, so payment stays refused until showMonthlyCost
        // explicitly allows it.
        mStatus = getArguments().getInt("status");
        mPaidAmount = getArguments().getDouble("paidAmount");
        mMonthCanPayAmount = getArguments().getDouble("monthCanPayAmount");
        mCurrentPay = getArguments().getDouble("currentPay");
        allowPay = false;

        getDialog().setCanceledOnTouchOutside(false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        rlAccount = view.findViewById(ResourceUtils.getResourceId(getActivity(), "account"));
        tvPaidAmount = view.findViewById(ResourceUtils.getResourceId(getActivity(), "paidAmount"));
        btnOk = view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_agree"));
        imClose = view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        btnOk.setOnClickListener(this);
        imClose.setOnClickListener(this);

        tvContent = view.findViewById(ResourceUtils.getResourceId(getActivity(), "content"));

        // Only statuses 2000816, 140015, 2001618 and 140017 run the monthly check. For the others,
        // including the default, allowPay stays false, so tapping either button reports a pay
        // failure.
        switch (mStatus) {
            case 140016:
                String tips_single_limited_random = TipsProperties.getProperty("realname_register_alert_limitedpay_eighteen");
                rlAccount.setVisibility(View.GONE);
                showContent(tips_single_limited_random);
                break;
            case 140013:
                String tips_pay_not_adult_alert_limitedpay_eight = TipsProperties.getProperty("realname_register_alert_limitedpay_eight");
                rlAccount.setVisibility(View.GONE);
                showContent(tips_pay_not_adult_alert_limitedpay_eight);
                break;
            case 140014:
                String tips_pay_not_adult_alert_limitedpay_sixteen = TipsProperties.getProperty("realname_register_alert_limitedpay_sixteen");
                rlAccount.setVisibility(View.GONE);
                showContent(tips_pay_not_adult_alert_limitedpay_sixteen);
                break;
            case 2000816:
                String tips_limitedpay_not_adult_sixteen = TipsProperties.getProperty("realname_register_alert_limitedpay_sixteen");
                rlAccount.setVisibility(View.GONE);
                showContent(tips_limitedpay_not_adult_sixteen);
                showMonthlyCost();
                break;
            case 140015:
                String tips_onemonth_pay_ad_uplimited_summoth = TipsProperties.getProperty("realname_register_alert_limitedpay_sixteen");
                // The account row is made visible first, but showMonthlyCost hides it again when
                // the current payment fits within the monthly allowance.
                rlAccount.setVisibility(View.VISIBLE);
                showContent(tips_onemonth_pay_ad_uplimited_summoth);
                showMonthlyCost();
                break;
            case 2001618:
                String tips_realname_register_alert_limitedpay_eighteen = TipsProperties.getProperty("realname_register_alert_limitedpay_eighteen");
                rlAccount.setVisibility(View.GONE);
                showContent(tips_realname_register_alert_limitedpay_eighteen);
                showMonthlyCost();
                break;
            case 140017:
                String tips_realname_register_alert_limitedpay_eighteen_sum = TipsProperties.getProperty("realname_register_alert_limitedpay_eighteen");
                rlAccount.setVisibility(View.VISIBLE);
                showContent(tips_realname_register_alert_limitedpay_eighteen_sum);
                showMonthlyCost();
                break;
            default:
                String content = TipsProperties.getProperty("realname_register_alert_limitedpay_eight");
                rlAccount.setVisibility(View.GONE);
                showContent(content);
                break;
        }
    }

    @SuppressLint("NewApi")
    private void showContent(String tips) {
        Spanned content = null;
        // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24, so older
        // versions use the one-argument form; this is why NewApi is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            content = Html.fromHtml(tips, Html.FROM_HTML_MODE_LEGACY);
        } else {
            content = Html.fromHtml(tips);
        }
        tvContent.setText(content);
    }

    //超出月度限额，不可继续支付
    public void showMonthlyCost() {
        // A negative remainder means the payment exceeds the allowance. For example, allowance 100
        // and current payment 150 give -50, so the paid row is shown and allowPay stays false;
        // allowance 200 gives 50, so the row is hidden and payment is allowed.
        boolean isMore = mMonthCanPayAmount - mCurrentPay < 0 ? true : false;
        if (isMore) {
            rlAccount.setVisibility(View.VISIBLE);
            setMonthlyCost();
        } else {
            //不超过月限额允许支付
            rlAccount.setVisibility(View.GONE);
            allowPay = true;
        }
    }

    /**
     * Builds the paid-amount text with the currency mark placed for NPConst.LANG and colours only
     * the number red. paidNum is the number's start index: 1 when "¥" leads the text, 0 when "元"
     * trails it.
     */
    private void setMonthlyCost() {
        StringBuilder sb = new StringBuilder();
        int paidNum = 0;
        if (NPConst.LANG.equalsIgnoreCase("zh_CN")) {//中文大陆
            paidNum = 0;
            sb.append(mPaidAmount);
            sb.append("元");
        } else if (NPConst.LANG.equalsIgnoreCase("zh_TW") || NPConst.LANG.equalsIgnoreCase("zh_HK")) {//中文台湾，中文香港
            paidNum = 0;
            sb.append(mPaidAmount);
            sb.append("元");
        } else if (NPConst.LANG.startsWith("en")) {//英文
            paidNum = 1;
            sb.append("¥");
            sb.append(mPaidAmount);
        } else {
            paidNum = 0;
            sb.append(mPaidAmount);
            sb.append("元");
        }

        // The span length uses the same String.valueOf text that StringBuilder appended. For
        // example, 50.0 gives "50.0" (length 4), so "50.0元" is coloured over 0..4 and "¥50.0" over
        // 1..5.
        int paidlength = String.valueOf(mPaidAmount).length();
        SpannableString ss = new SpannableString(sb);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#E60012"));
        ss.setSpan(foregroundColorSpan, paidNum, paidNum + paidlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvPaidAmount.setText(ss);
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        // Both views lead to the same outcome; close() runs before the pay result is reported to
        // the listener.
        if (id == ResourceUtils.getResourceId(getActivity(), "btn_agree") || id == ResourceUtils.getResourceId(getActivity(), "close")) {
            close();
            if (allowPay) {
                onAllowPay();
            } else {
                NPPayCenter.instance().getPayListener().payFail(3, "pay_fail");
            }
        }
    }

    private void onAllowPay() {
        // Continuing payment needs at least one configured pay type. A null or empty list falls
        // back to the same failure callback used when payment is refused.
        if (SDKConfig.getRegionConfig().getPayTypes() != null && SDKConfig.getRegionConfig().getPayTypes().size() > 0) {
            sendReqPayBroadcast();
        } else {
            NPPayCenter.instance().getPayListener().payFail(3, "pay_fail");
        }
    }

    private void sendReqPayBroadcast() {
        Intent intent = new Intent();
        intent.setAction(IUtils.transName("doPay"));
        // Setting the package restricts delivery of the broadcast to receivers inside this app.
        intent.setPackage(getActivity().getPackageName());
        if (getActivity() != null) {
            getActivity().sendBroadcast(intent);
        }
    }
}
