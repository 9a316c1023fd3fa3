/*
 * Confirmation dialog for stopping support of a creator code. It shows a tip built from a string
 * resource, with the code substituted in bold. OK calls the stored ConfirmCallback and then
 * dismisses, while Cancel only dismisses. The creator sets callback and puts the code under the
 * creatorCode argument before the dialog is shown.
 */
package com.netease.nusdk.creatorcode;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.netease.nusdk.usercenter.ResourceUtils;

public final class CreatorCodeStopAlert extends DialogFragment implements View.OnClickListener {
	
	/**
	 * Set by whoever creates the alert; when it is null, OK only dismisses.
	 */
	ConfirmCallback callback;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "nusdk_alert_fragment"), container);
        
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        // Back and outside touches cannot cancel the alert; key presses go to AlertKeyListener.
        getDialog().setOnKeyListener(new AlertKeyListener(this));
        
        // Requires arguments holding a creatorCode string, as CreatorCodeFragment supplies.
        String creatorCode = getArguments().getString("creatorCode");
        
        TextView tip = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "content"));

        String template = ResourceUtils.getString(getActivity(), "nu_u_creator_code_stop_tip");
        // The placeholder index is taken before replacement, so it marks where the code begins.
        // Example: template "Stop ${creatorCode}?" with code "AB" gives index 5, and the bold span
        // covers 5 to 7 in "Stop AB?". Only the first occurrence is bold if the placeholder
        // repeats.
        int lastSpanIndex = template.indexOf("${creatorCode}");
        template = template.replace("${creatorCode}", creatorCode);
        SpannableString tip_spannable = new SpannableString(template);
        tip_spannable.setSpan(new StyleSpan(Typeface.BOLD),
        		lastSpanIndex,
        		lastSpanIndex + creatorCode.length(),
        		Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip.setText(tip_spannable);
        
		Button cancelBtn = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "cancle"));
        cancelBtn.setOnClickListener(this);
        
        Button confirmBtn = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ok"));
        confirmBtn.setOnClickListener(this);
        
        return view;   
    }

    @Override
    public void onClick(View v) {
    	int id = v.getId();
    	if (id == ResourceUtils.getResourceId(getActivity(), "cancle")) {
			dismissAllowingStateLoss();
		} else if (id == ResourceUtils.getResourceId(getActivity(), "ok")) {
			// The submit result goes to the fragment that created the callback, not to this alert,
			// which is already dismissing.
			if (callback != null) {
				callback.submitBlankCode();
			}
			dismissAllowingStateLoss();
		}
    }
}
