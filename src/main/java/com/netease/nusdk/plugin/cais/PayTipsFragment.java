/*
 * Shows a modal payment-limit dialog. Its message and account row depend on a status code, and a
 * price is shown with its number in red. The arguments bundle supplies status and price. Either
 * the agree button or the close area reports a failed payment to payListener, if one is set, and
 * then sends the exit broadcast. Because payListener is a public field, it must be assigned before
 * a click for the failure to be reported.
 */
package com.netease.nusdk.plugin.cais;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nusdk.device.RequestState;
import com.netease.nusdk.helper.NEOnlinePayResultListener;

@SuppressLint("NewApi")
public final class PayTipsFragment extends CaisBaseFragment {

    private RelativeLayout closeLayout;
    private Button agreeButton;
    private RelativeLayout accountLayout;
    private TextView priceView;

    /**
     * Status code from the arguments; it selects the message text and whether the account row is
     * shown.
     */
    private int status;

    private double price;

    /**
     * May be null; clicks then only log and still send the exit broadcast.
     */
    public NEOnlinePayResultListener payListener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(RequestState.getLayoutId(getActivity(),
                "nusdk_cais_pay_tips_fragment"), container);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new PayTipsKeyListener(this));
        Bundle bundle = this.getArguments();
        status = bundle.getInt("status");
        price = bundle.getDouble("price");
        getDialog().setCanceledOnTouchOutside(false);
        accountLayout = (RelativeLayout) view.findViewById(RequestState.getId(getActivity(), "account"));
        priceView = (TextView) view.findViewById(RequestState.getId(getActivity(), "price"));
        agreeButton = (Button) view.findViewById(RequestState.getId(getActivity(), "btn_agree"));
        closeLayout = (RelativeLayout) view.findViewById(RequestState.getId(getActivity(), "close"));
        agreeButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);

        TextView textView = (TextView) view.findViewById(RequestState.getId(getActivity(), "content"));
        // Message one is the default, so a status outside 140013 to 140018 shows it and leaves the
        // account row as the layout defines it.
        String content = RequestState.getString(getActivity(), "nusdk_cais_pay_tips_pay_content_one");

        // The six codes use four messages: 140013 uses one, 140014 and 140015 use two, 140016 and
        // 140017 use three, and 140018 uses zero. The account row is visible only for 140015 and
        // 140017.
        switch (status) {
            case 140013: {
                content = RequestState.getString(getActivity(), "nusdk_cais_pay_tips_pay_content_one");
                accountLayout.setVisibility(View.GONE);
                break;
            }
            case 140014: {
                content = RequestState.getString(getActivity(), "nusdk_cais_pay_tips_pay_content_two");
                accountLayout.setVisibility(View.GONE);
                break;
            }
            case 140015: {
                content = RequestState.getString(getActivity(), "nusdk_cais_pay_tips_pay_content_two");
                accountLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 140016: {
                content = RequestState.getString(getActivity(), "nusdk_cais_pay_tips_pay_content_three");
                accountLayout.setVisibility(View.GONE);
                break;
            }
            case 140017: {
                content = RequestState.getString(getActivity(), "nusdk_cais_pay_tips_pay_content_three");
                accountLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 140018: {
                content = RequestState.getString(getActivity(), "nusdk_cais_pay_tips_pay_content_zero");
                accountLayout.setVisibility(View.GONE);
                break;
            }
        }

        if (Build.VERSION.SDK_INT >= 24) { // android7 以上版本Html.FROM_HTML_MODE_LEGACY
            textView.setText(Html.fromHtml(content, 0));
        } else {
            textView.setText(Html.fromHtml(content));
        }

        // Both the concatenation and String.valueOf format the double the same way, so endP marks
        // exactly the number. For example, price 12.5 gives "12.5元" with endP 4, and only "12.5"
        // is colored.
        String value = price + "元";
        int startP = 0;
        int endP = String.valueOf(price).length() + startP;
        SpannableString style = new SpannableString(value);
        int color = Color.parseColor("#E60012");
        // Exclusive bounds keep text inserted at either edge of the number out of the red span.
        style.setSpan(new ForegroundColorSpan(color), startP, endP, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(style);
        return view;
    }

    @Override
    public final void onClickView(View view) {
        int id = view.getId();
        // Agree and close behave the same way, differing only in the log line.
        if (id == RequestState.getId(getActivity(), "btn_agree")) {
            Log.e(TAG, "NePayTipsFragment: click agree btn.");
            if (payListener != null) {
                payListener.onFailed("cais limited");
            } else {
                Log.e(TAG, "NePayTipsFragment: payListener is null.");
            }
            // The broadcast follows the listener call and is sent whether or not a listener is
            // set.
            sendExitBroadcast();
        } else if (id == RequestState.getId(getActivity(), "close")) {
            Log.e(TAG, "NePayTipsFragment click close btn.");
            if (payListener != null) {
                payListener.onFailed("cais limited");
            } else {
                Log.e(TAG, "NePayTipsFragment: payListener is null.");
            }
            sendExitBroadcast();
        }
    }
}
