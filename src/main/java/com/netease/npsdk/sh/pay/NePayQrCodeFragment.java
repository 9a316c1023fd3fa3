/*
 * Shows a payment QR code in a dialog the user cannot cancel, and reports the payment result
 * through NPPayCenter's pay listener. onCreateView reads payType and money from the arguments
 * built by newInstance. initView then fills the labels and asks PayApi for QR image bytes at a
 * width of dip2pixel(136), using aliQrCode for type 17 and wxQrCode for type 18. Once an image is
 * decoded, a one-thread timer polls queryTradeStatus every 2 seconds and reports paySuccess on
 * status 1. The back and close buttons run one last status query when the QR request succeeded,
 * and otherwise report payFail(3). onDestroyView recycles the bitmap and shuts the timer down.
 */
package com.netease.npsdk.sh.pay;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.utils.BitmapUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NePayQrCodeFragment extends BaseFragment {
    /**
     * Selects the branch in initView. Only 17 and 18 get titles and a QR request; any other value
     * leaves the views at their layout defaults and requests nothing.
     */
    int mPayType;
    /**
     * Shown after a "¥ " prefix exactly as given, with no formatting or parsing, so a null value
     * shows as "¥ null".
     */
    String mMoney;
    /**
     * Created in each onCreateView call; its reqQrCodeSuccess and querying flags decide what
     * onBackClick does.
     */
    private PayApi payApi;
    private ImageView imBack, mClose, ivPaytype;
    private TextView tvTitle, tvPaytype, money;
    private ImageView ivQrCode;
    /**
     * Holds the decoded QR image so onDestroyView can recycle it once the view is gone.
     */
    private Bitmap mBitmap;
    /**
     * Null whenever no polling runs; startCountdownTimer replaces it and stopCountdownTimer clears
     * it.
     */
    private ScheduledThreadPoolExecutor countdownTimer;

    /**
     * The arguments go through a Bundle so onCreateView can read them back, including when the
     * system recreates the fragment.
     */
    public static NePayQrCodeFragment newInstance(int payType, String money) {
        NePayQrCodeFragment fragment = new NePayQrCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("payType", payType);
        bundle.putString("money", money);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Without arguments, mPayType stays 0 and mMoney stays null, so no QR code is requested.
        if (getArguments() != null) {
            mPayType = getArguments().getInt("payType");
            mMoney = getArguments().getString("money");
        }
        payApi = new PayApi();
        // initDialog calls getDialog(), so this relies on the fragment being shown as a dialog,
        // with the dialog existing before the view is inflated.
        initDialog();
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_pay_qrcode_fragment"), container);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recycling frees the pixel memory right away; the isRecycled check avoids a second
        // recycle, and setting null lets a later decode replace the bitmap.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        // Stopping the timer here keeps it from polling and calling close() after the view is
        // gone.
        stopCountdownTimer();
    }

    private void initDialog() {
        // Outside touches and the back key both leave the dialog open, so the user can only leave
        // through the back or close buttons, which report a pay result.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes KEYCODE_BACK so the dialog is not dismissed; any other
                // key returns false and gets default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        getDialog().setCanceledOnTouchOutside(false);
    }

    private void initView(View view) {
        imBack = view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        mClose = view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        tvTitle = view.findViewById(ResourceUtils.getResourceId(getActivity(), "title"));
        ivPaytype = view.findViewById(ResourceUtils.getResourceId(getActivity(), "iv_paytype"));
        tvPaytype = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_paytype"));
        ivQrCode = view.findViewById(ResourceUtils.getResourceId(getActivity(), "qr_code"));
        money = view.findViewById(ResourceUtils.getResourceId(getActivity(), "money"));

        imBack.setOnClickListener(this);
        mClose.setOnClickListener(this);

        // Type 17 and type 18 each pick their own title, icon, label and label color; no other
        // value changes these views.
        if (mPayType == 17) {
            tvTitle.setText(ResourceUtils.getString(getActivity(), "ne_sh_alipay_qr_code"));
            ivPaytype.setImageResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_pay_alipay"));
            tvPaytype.setText(ResourceUtils.getString(getActivity(), "ne_sh_open_ali_pay"));
            tvPaytype.setTextColor(Color.parseColor("#1677FF"));
        } else if (mPayType == 18) {
            tvTitle.setText(ResourceUtils.getString(getActivity(), "ne_sh_wechat_qr_code"));
            ivPaytype.setImageResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_pay_weixin"));
            tvPaytype.setText(ResourceUtils.getString(getActivity(), "ne_sh_open_wechat_pay"));
            tvPaytype.setTextColor(Color.parseColor("#09BB07"));
        }
        money.setText("¥ " + mMoney);

        // The value from dip2pixel(136) is sent as the requested image width in pixels for both QR
        // requests.
        int requestWidth = dip2pixel(136);
        LogHelper.log("qrCodeImg px =" + requestWidth);
        if (mPayType == 17) {
            payApi.aliQrCode(getActivity(), requestWidth, new PayApi.PayCallback() {
                @Override
                public void onSuccess(byte[] data) {
                    // Returns early when isActive() is false, so a response that arrives late does
                    // not touch views or the bitmap.
                    if (!isActive())
                        return;
                    // decodeByteArray returns null for bytes it cannot decode, which leads to the
                    // failure branch below.
                    mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, BitmapUtils.getOption());
                    if (mBitmap != null) {
                        int bitmapHeight = mBitmap.getHeight();
                        int bitmapWidth = mBitmap.getWidth();
                        LogHelper.log("bitmapHeight " + bitmapHeight);
                        LogHelper.log("bitmapWidth " + bitmapWidth);
                        ivQrCode.setImageBitmap(mBitmap);
                        // Polling starts only after the image is shown, so the trade is queried
                        // only once there is a code to scan.
                        startCountdownTimer();
                        TrackingUtils.trackPayResult(17, true);
                    } else {
                        TrackingUtils.trackPayResult(17, false, "bitmap is null");
                        loadQrCodeFail();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (!isActive())
                        return;
                    TrackingUtils.trackPayResult(17, false, msg);
                    loadQrCodeFail();
                }
            });
        } else if (mPayType == 18) {
            payApi.wxQrCode(getActivity(), requestWidth, new PayApi.PayCallback() {
                @Override
                public void onSuccess(byte[] data) {
                    if (!isActive())
                        return;
                    // Handled the same way as the aliQrCode callback, except that success is
                    // tracked before the image is set.
                    mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, BitmapUtils.getOption());
                    if (mBitmap != null) {
                        int bitmapHeight = mBitmap.getHeight();
                        int bitmapWidth = mBitmap.getWidth();
                        LogHelper.log("bitmapHeight " + bitmapHeight);
                        LogHelper.log("bitmapWidth " + bitmapWidth);
                        TrackingUtils.trackPayResult(18, true);
                        ivQrCode.setImageBitmap(mBitmap);
                        startCountdownTimer();
                    } else {
                        TrackingUtils.trackPayResult(18, false, "bitmap is null");
                        loadQrCodeFail();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (!isActive())
                        return;
                    TrackingUtils.trackPayResult(18, false, msg);
                    loadQrCodeFail();
                }
            });
        }
    }

    /**
     * Any failure to get or decode the image ends the dialog with a toast;
     * dismissAllowingStateLoss lets this run even after the activity has saved its state.
     */
    private void loadQrCodeFail() {
        ToastUtils.showToast(getActivity(), ResourceUtils.getString(getActivity(), "ne_sh_failure_to_load_qr_code"));
        dismissAllowingStateLoss();
    }

    @Override
    public void onNoDoubleClick(View view) {
        // Ids are looked up by name at runtime, so they are compared with if/else rather than a
        // switch; both buttons lead to onBackClick.
        final int resId = view.getId();

        if (resId == ResourceUtils.getResourceId(getActivity(), "im_back")) {
            onBackClick();
        } else if (resId == ResourceUtils.getResourceId(getActivity(), "close")) {
            onBackClick();
        }
    }

    /**
     * Decides what the pay listener is told when the user leaves. With no successful QR request,
     * or while a query is in flight, it closes and reports payFail(3, "") at once. Otherwise it
     * runs one last queryTradeStatus: status 1 reports paySuccess, and any other status or a
     * failed query reports payFail(3).
     */
    private void onBackClick() {
        if (payApi.isReqQrCodeSuccess()) {
            if (!payApi.isQuerying()) {
                payApi.queryTradeStatus(getActivity(), OrderInfo.getOrderId(), new PayApi.StatusCallback() {
                    @Override
                    public void onSuccess(int status) {
                        // close() runs before the listener is told, in both callbacks.
                        close();
                        if (status == 1) {
                            ToastUtils.showToast(getActivity(), "支付成功");
                            NPPayCenter.instance().getPayListener().paySuccess(OrderInfo.getOrderId());
                        } else {
                            //支付失败
                            NPPayCenter.instance().getPayListener().payFail(3, "");
                        }
                    }

                    @Override
                    public void onFailure() {
                        close();
                        //支付失败
                        NPPayCenter.instance().getPayListener().payFail(3, "");
                    }
                });
            } else {
                close();
                //支付失败
                NPPayCenter.instance().getPayListener().payFail(3, "");
            }
        } else {
            close();
            //支付失败
            NPPayCenter.instance().getPayListener().payFail(3, "");
        }
    }

    /**
     * Calls stopCountdownTimer first so that calling this again still leaves only one executor
     * running.
     */
    private void startCountdownTimer() {
        stopCountdownTimer();
        countdownTimer = new ScheduledThreadPoolExecutor(1);
        // The first query runs 2000 ms after the image is shown and then every 2000 ms after that,
        // on the executor's own thread rather than the main thread.
        countdownTimer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Skips this tick while PayApi reports that an earlier query is still in flight.
                if (!payApi.isQuerying()) {
                    payApi.queryTradeStatus(getActivity(), OrderInfo.getOrderId(), new PayApi.StatusCallback() {
                        @Override
                        public void onSuccess(int status) {
                            // Only status 1 ends the dialog; any other status, and every failure
                            // through the empty onFailure, keeps the polling going. isActive()
                            // keeps a late answer from closing a dialog that is already gone.
                            if (status == 1 && isActive()) {
                                close();
                                ToastUtils.showToast(getActivity(), "支付成功");
                                NPPayCenter.instance().getPayListener().paySuccess(OrderInfo.getOrderId());
                            }
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
            }
        }, 2000, 2000, TimeUnit.MILLISECONDS);
    }

    /**
     * shutdownNow cancels the periodic task and interrupts its worker; exceptions are ignored so
     * that teardown carries on.
     */
    private void stopCountdownTimer() {
        if (countdownTimer != null) {
            LogHelper.log("qrcode stopCountdownTimer");
            try {
                countdownTimer.shutdownNow();
            } catch (Exception e) {
            }
            countdownTimer = null;
        }
    }

}
