/*
 * Shows the payment dialog with the order amount, the product, this app's name and icon, and one
 * row per payment channel from the region config, with the user's last choice first. The selected
 * row's type code is kept in mPayType. OK saves it for the user and then either opens
 * NePayQrCodeFragment for types 17 and 18 or starts a payment through doPay and NPPayInterface.
 * Cancel or Back reports code 2 to the listener taken from NPPayCenter. Payment results arrive
 * through doPay's callback, and WeChat outcomes and the two anti-addiction events arrive through a
 * broadcast receiver; onResume covers a return from WeChat when no broadcast came. The receiver is
 * registered in onCreateView and removed in onDestroyView, and NPConst.IS_SHOW_FLOAT is cleared
 * while the dialog shows and set again in onDestroy and on the paths that close it.
 */
package com.netease.npsdk.sh.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.pay.NPPayInterface;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.PayType;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 支付
 */

public class NePayFragment extends BaseFragment {

    /**
     * Channels in display order; index i matches the row tag and imRight[i].
     */
    private List<PayType> mList = new ArrayList<>();
    /**
     * Type code of the selected row; set from row 0 in initView, changed by row clicks, read when
     * OK is pressed.
     */
    private int mPayType;
    private TextView tvPayAmount;
    private ImageView ivGameIcon;
    private TextView tvGameName;
    private TextView tvProductName;
    private LinearLayout llPayChannel;
    private RelativeLayout rlPayLoading;
    private Button btnOk;
    private TextView tvCancle;
    /**
     * True once Alipay is chosen; onResume skips its WeChat-return check while it is set.
     */
    private boolean isAliPay = false;
    private Drawable appIcon;
    private String appName;
    /**
     * Set only after a WeChat payment is started with WeChat installed; it arms the check in
     * onResume.
     */
    private boolean isOk = false;
    private int isResume = 0;
    /**
     * Set when a WeChat result broadcast arrives, or by onResume itself, so the next onResume does
     * not report a cancel; onResume clears it after reading.
     */
    private boolean isHaveWxCode = false;
    /**
     * Outer listener from NPPayCenter; the final result of this dialog goes here, not to the
     * per-call listener built in doPay.
     */
    private NPPayListener payListener;
    /**
     * One selection marker per row, kept so a row click can reset all the others.
     */
    private ImageView[] imRight;
    private String mOrderId = "";
    /**
     * Amount as text with two decimals, such as "19.99"; shown on screen and passed to the QR-code
     * dialog.
     */
    String money;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The float view flag stays off while this dialog is showing; the exit paths set it back
        // to true.
        NPConst.IS_SHOW_FLOAT = false;
        isResume = 0;
        getDialog().setCanceledOnTouchOutside(false);
        // Back reports a cancel with code 2 and closes. Returning true consumes every key event on
        // the dialog, so other keys do nothing.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    NPConst.IS_SHOW_FLOAT = true;
                    NPSDKHelper.showFloatView(getActivity());
                    payListener.payFail(2, "pay canceled.");
                    close();
                }
                return true;
            }
        });
        // The receiver handles WeChat results (WX_*) and the two anti-addiction actions whose
        // names end with the middle app id. Registering it here must stay paired with the
        // unregister call in onDestroyView.
        IntentFilter filter = new IntentFilter();
        filter.addAction("WX_HOME");
        filter.addAction("close_wx_pay_" + IUtils.getMiddleAppid());
        filter.addAction("WX_PAY_CANCEL");
        filter.addAction("WX_PAY_FAILED");
        filter.addAction("InCais" + IUtils.getMiddleAppid());
        filter.addAction("OutTime" + IUtils.getMiddleAppid());
        // From API 33 a runtime receiver needs an export flag; RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(broadcast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(broadcast, filter);
        }
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_pay_fragment"), container);
        // The key listener, cancel, the receiver and the payment callbacks all call payListener,
        // so it must be set here.
        payListener = NPPayCenter.instance().getPayListener();
        TrackingUtils.track(Events.pay_official);
        initView(view);
        return view;
    }

    private void initView(View view) {
        llPayChannel = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "sdk_pay_button"));
        tvPayAmount = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "pay_amount"));
        ivGameIcon = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "game_icon"));
        tvGameName = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "game_name"));
        tvProductName = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "product_name"));

        rlPayLoading = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "pay_loading"));
        tvCancle = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "cancle"));
        btnOk = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ok"));

        btnOk.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        // payAmount is only logged; the value shown on screen comes from the BigDecimal below.
        String payAmount = String.format(Locale.CHINA, "%.2f", (OrderInfo.getTotalFee() / 100.0f));
        LogHelper.log("amount=======>" + OrderInfo.getTotalFee());
        LogHelper.log("amount=======>" + payAmount);
        LogHelper.log("product_name=======>" + OrderInfo.getProductName());

        // The total fee is divided by 100 and cut to two places, not rounded: 1999 gives "19.99",
        // 100 gives "1.00" and 5 gives "0.05".
        BigDecimal bigDecimal = new BigDecimal(OrderInfo.getTotalFee()).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_DOWN);
        money = bigDecimal.toString();
        tvPayAmount.setText(money);
        String productName = OrderInfo.getProductName();
        tvProductName.setText(productName);
        // If getAppInfo fails, appIcon and appName stay null and the icon and name views are left
        // blank.
        getAppInfo();
        ivGameIcon.setBackground(appIcon);
        tvGameName.setText(appName);
        // The last used type is stored per user id in the "payType" preferences; -1 means nothing
        // is saved.
        SharedPreferences sppay = getActivity().getSharedPreferences("payType", Context.MODE_PRIVATE);
        int savedType = sppay.getInt(String.valueOf(UserInfo.getUserId()), -1);
        // Example: config types [2, 5, 17] with saved type 5 give [5, 2, 17]. With nothing saved,
        // the -100 sentinel never matches and the order is unchanged. Entries equal to the saved
        // type collapse into one entry at the front.
        List<PayType> list = new ArrayList<>();
        PayType tmpType = new PayType();
        tmpType.setType(-100);
        for (PayType type : SDKConfig.getRegionConfig().getPayTypes()) {
            if (type.getType() != savedType) {
                list.add(type);
            } else {
                tmpType = type;
            }
        }
        // the last used pay type goes first
        if (tmpType.getType() != -100) {
            list.add(0, tmpType);
        }
        mList = list;
        // With an empty list no rows are built and mPayType keeps its default 0, which no case in
        // onNoDoubleClick handles.
        final int size = list.size();
        int rowCount = (size - 1) / 2 + 1;
        imRight = new ImageView[size];
        for (int i = 0; i < size; i++) {
            final RelativeLayout rl = new RelativeLayout(getActivity());
            // The tag carries the row index back to the click handler.
            rl.setTag(i);
            rl.setGravity(Gravity.CENTER_VERTICAL);
            rl.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_pay_button"));

            LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2pixel(39));
            rlp.setMargins(dip2pixel(14), dip2pixel(6), dip2pixel(14), 0);

            final TextView tv = new TextView(getActivity());
            tv.setShadowLayer(2, 0, 2, Color.parseColor("#FFECECEC"));
            rl.addView(tv, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            llPayChannel.addView(rl, rlp);
            LinearLayout ll_left = new LinearLayout(getActivity());
            RelativeLayout.LayoutParams llp_left = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dip2pixel(21));
            llp_left.addRule(RelativeLayout.CENTER_VERTICAL);
            llp_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ll_left.setGravity(Gravity.CENTER_VERTICAL);
            llp_left.setMargins(dip2pixel(16), 0, 0, 0);
            rl.addView(ll_left, llp_left);
            final ImageView im = new ImageView(getActivity());
            LinearLayout.LayoutParams llp_im = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_left.addView(im, llp_im);
            final TextView tv_name = new TextView(getActivity());
            LinearLayout.LayoutParams llp_tv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tv_name.setGravity(Gravity.CENTER);
            tv_name.setTextColor(Color.parseColor("#505050"));
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(15));
            llp_tv.setMargins(dip2pixel(10), 0, 0, 0);
            ll_left.addView(tv_name, llp_tv);

            imRight[i] = new ImageView(getActivity());
            RelativeLayout.LayoutParams llp_im_right = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Row 0 starts selected, which matches mPayType being taken from row 0 below.
            if (i == 0) {
                imRight[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_selected"));
            } else {
                imRight[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_unselected"));
            }
            llp_im_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            llp_im_right.setMargins(0, 0, dip2pixel(5), 0);
            llp_im_right.addRule(RelativeLayout.CENTER_VERTICAL);

            rl.addView(imRight[i], llp_im_right);
            final PayType payType = mList.get(i);
            if (i == 0) {
                mPayType = payType.getType();
            }
            // Label and icon are chosen by type code; a code not listed here gives a row with no
            // name or icon that can still be selected.
            switch (payType.getType()) {
                case 2:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_ali"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_alipay"));
                    break;
                case 5:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_wx"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_wechat"));
                    break;
                case 12:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_google"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_google"));
                    break;
                case 1001:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_ali"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_smart2alipay"));
                    break;
                case 1002:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_wx"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_smart2wechat"));
                    break;
                case 1003:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_uni"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_smart2unionpay"));
                    break;
                case 17:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_alipay_qr_code"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_alipay"));
                    break;
                case 18:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_wechat_qr_code"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_wechat"));
                    break;
                default:
                    break;
            }
            // Marks only the clicked row as selected and records its type; no payment starts until
            // OK is pressed.
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (int) rl.getTag();
                    for (int i = 0; i < size; i++) {
                        if (i == index) {
                            imRight[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_selected"));
                        } else {
                            imRight[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_unselected"));
                        }
                    }
                    mPayType = payType.getType();
                }
            });
        }
    }

    /**
     * 显示loading
     */
    private void showPayLoading() {
        // Hides OK and the channel list, so neither can be tapped while the loading view shows.
        rlPayLoading.setVisibility(View.VISIBLE);
        btnOk.setVisibility(View.GONE);
        llPayChannel.setVisibility(View.GONE);
    }

    /**
     * 隐藏loading
     */
    private void dissPayLoading() {
        // Reverses showPayLoading; called from the payment callbacks, onResume, the receiver and
        // onDestroyView.
        rlPayLoading.setVisibility(View.GONE);
        btnOk.setVisibility(View.VISIBLE);
        llPayChannel.setVisibility(View.VISIBLE);
    }

    /**
     * 执行支付
     */
    public void doPay(final int payType) {
        // The inner listener may run off the UI thread, so its view work and calls to payListener
        // are posted with runOnUiThread.
        showPayLoading();
        NPPayInterface.instance().pay(getActivity(), payType, new NPPayListener() {
            @Override
            public void paySuccess(String orderId) {
                // Only the Alipay code is tracked here; WeChat results are tracked in the
                // receiver.
                if (payType == 2) {
                    TrackingUtils.trackPayResult(2, true);
                }
                NPConst.IS_SHOW_FLOAT = true;
                // Stored in a field so the posted Runnable reports the same order id.
                mOrderId = orderId;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dissPayLoading();
                        NPSDKHelper.showFloatView(getActivity());
                        close();
                        LogHelper.log("NePayFragment paySuccess. orderId = " + mOrderId);
                        payListener.paySuccess(mOrderId);
                    }
                });
            }

            @Override
            public void payFail(final int errorCode, final String msg) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dissPayLoading();
                    }
                });
                // Every failure first clears the float flag. Only codes 2 and 3 go on to
                // payListener and close the dialog; other codes leave it open with the channel
                // list shown again.
                NPConst.IS_SHOW_FLOAT = false;
                LogHelper.log("NePayFragment payFail. errorCode = " + errorCode + " errorMsg = " + msg);
                if (errorCode == 3 ||
                        errorCode == 2) {
                    NPConst.IS_SHOW_FLOAT = true;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NPSDKHelper.showFloatView(getActivity());
                            payListener.payFail(errorCode, msg);
                            close();

                        }
                    });

                }
            }
        });
    }

    @Override
    public void onNoDoubleClick(View view) {
        // OK and cancel are told apart by resource id.
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "cancle")) {
            // Cancel reports code 2, the same as the Back key.
            NPConst.IS_SHOW_FLOAT = true;
            NPSDKHelper.showFloatView(getActivity());
            payListener.payFail(2, "pay canceled.");
            close();
            TrackingUtils.track(Events.pay_official_close);

        } else if (id == ResourceUtils.getResourceId(getActivity(), "ok")) {
            LogHelper.log("paytype=======>" + mPayType);
            TrackingUtils.track(Events.pay_official_submit);
            // The choice is saved before the switch, so it is remembered, and listed first next
            // time, even if the payment then fails or WeChat is missing.
            SharedPreferences sppay = getActivity().getSharedPreferences("payType", Context.MODE_PRIVATE);
            sppay.edit().putInt(String.valueOf(UserInfo.getUserId()), mPayType).apply();
            NPSDKHelper.hideFloatView(getActivity());
            // The QR types hand the amount to NePayQrCodeFragment and leave this dialog
            // underneath. Codes other than 17, 18, 2 and 5 do nothing here.
            switch (mPayType) {
                case 17:
                    NePayQrCodeFragment fragment = NePayQrCodeFragment.newInstance(17, money);
                    fragment.showDialogFragment(getActivity().getFragmentManager());
                    break;
                case 18:
                    NePayQrCodeFragment fragment2 = NePayQrCodeFragment.newInstance(18, money);
                    fragment2.showDialogFragment(getActivity().getFragmentManager());
                    break;
                case 2:
                    isAliPay = true;
                    TrackingUtils.track(Events.pay_ali);
                    doPay(2);

                    break;
                case 5:
                    TrackingUtils.track(Events.pay_wechat);
                    isAliPay = false;
                    // Without WeChat installed only a toast is shown and isOk is left unchanged.
                    // When it is installed, the payment starts with code 16, not the list's code
                    // 5.
                    IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), WXfg.APPID);
                    boolean isInstall = api.isWXAppInstalled();
                    if (!isInstall) {
                        Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_wechatpay_notinstalled"), Toast.LENGTH_SHORT).show();
                    } else {
                        isOk = true;
                        doPay(16);
                    }
                    break;
            }
        }
    }

    private void getAppInfo() {
        try {
            // Reads this app's own icon and label from PackageManager; any exception is printed
            // and swallowed.
            String pkgName = getActivity().getPackageName();
            if (pkgName != null) {
                PackageManager pm = getActivity().getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
                appIcon = appInfo.loadIcon(pm);
                appName = appInfo.loadLabel(pm).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Restores the float flag however the dialog went away, including dismissAllowingStateLoss
        // from the receiver.
        NPConst.IS_SHOW_FLOAT = true;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.log("onResume Pay=======>" + NPConst.IS_SHOW_FLOAT);
        isResume++;
        // Every resume, including the first, restores OK and the channel list, clearing any
        // loading state left from before the app was left.
        dissPayLoading();
        // Returning to this screen after a WeChat payment was started, with no WeChat result
        // broadcast received, is treated as the user backing out of WeChat: report code 3 and
        // close. Alipay reports through doPay's listener instead, so isAliPay excludes it here.
        if (!isHaveWxCode && !isAliPay && isOk) {
            isResume = 0;
            isHaveWxCode = true;
            NPConst.IS_SHOW_FLOAT = true;
            NPSDKHelper.showFloatView(getActivity());
            payListener.payFail(3, "wx cancle");
            close();
        }

        // Clears the one-shot flag so a later return from WeChat is checked again.
        if (isHaveWxCode) {
            isHaveWxCode = false;
        }
    }

    /**
     * Action names are compared case-insensitively against the ones registered in onCreateView.
     */
    protected BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("InCais" + IUtils.getMiddleAppid())) {
                // An anti-addiction action dismisses the dialog only when the config turns the
                // feature on and getAdult() returns 0; otherwise it is ignored.
                if (SDKConfig.antiAddictionOpen() && UserInfo.getAdult() == 0) {
                    dismissAllowingStateLoss();
                }
            } else if (action.equalsIgnoreCase("OutTime" + IUtils.getMiddleAppid())) {
                if (SDKConfig.antiAddictionOpen() && UserInfo.getAdult() == 0) {
                    dismissAllowingStateLoss();
                }
            } else if (action.equalsIgnoreCase("WX_PAY_CANCEL")) {
                // A WeChat cancel maps to code 2 and a WeChat failure maps to code 3. Both set
                // isHaveWxCode, so the following onResume does not report a second result.
                dissPayLoading();
                isHaveWxCode = true;
                TrackingUtils.trackPayResult(5, false, "wxpay cancel");
                payListener.payFail(2, "wxpay cancel");
                close();
            } else if (action.equalsIgnoreCase("WX_PAY_FAILED")) {
                dissPayLoading();
                isHaveWxCode = true;
                TrackingUtils.trackPayResult(5, false, "wxpay failed");
                payListener.payFail(3, "wxpay failed");
                close();
            } else if (action.equalsIgnoreCase("WX_HOME")) {
                // Tracks a successful WeChat result and closes; isHaveWxCode again stops onResume
                // from reporting a cancel.
                TrackingUtils.trackPayResult(5, true);
                isHaveWxCode = true;
                close();
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Loading is cleared and the receiver removed before the view goes, which balances the
        // registration in onCreateView.
        dissPayLoading();
        if (broadcast != null) {
            getActivity().unregisterReceiver(broadcast);
        }
        super.onDestroyView();
    }

}
