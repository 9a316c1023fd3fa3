/*
 * Applies creator-code results to the fragment's views on the handler's thread. Messages 100 and
 * 101 set input mode and supporting mode. Messages 102 and 103 first show a toast, then fall
 * through into 101 and 100, while 104 and 105 only show a toast. The button tag set here is what
 * the fragment's submit click reads.
 */
package com.netease.nusdk.creatorcode;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.netease.nusdk.usercenter.ResourceUtils;

final class CreatorCodeHandler extends Handler {
	private CreatorCodeFragment fragment;
	
	CreatorCodeHandler(CreatorCodeFragment creatorCodeFragment) {
		super();
		fragment = creatorCodeFragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Results that arrive after the fragment is detached are dropped, since resource lookups
		// and toasts need the activity.
		if (fragment.getActivity() == null)return;
		switch (msg.what) {
		// support succeeded: toast, then show the supported code
		case 102:
			{
				// No break follows the toast, so control falls into case 101 and a successful
				// submit shows the supporting view.
				Toast toast = Toast.makeText(fragment.getActivity(), ResourceUtils.getString(fragment.getActivity(), "nu_u_creator_code_support_toast"), Toast.LENGTH_SHORT);
				toast.show();
			}
		// currently supporting a code
		case 101:
			fragment.supportTipView.setVisibility(View.VISIBLE);
			fragment.supportCodeView.setVisibility(View.VISIBLE);
			// msg.obj carries the code to display; for 102 it is the code SubmitResultCallback was
			// given.
			fragment.supportCodeView.setText(msg.obj.toString());
			fragment.inputLayout.setVisibility(View.GONE);
			fragment.inputEditText.setVisibility(View.GONE);
			// Clearing the hidden input runs InputTextWatcher, which disables the button and sets
			// its default background, so the colour and setEnabled(true) below must come after
			// this line.
			fragment.inputEditText.setText("");
			fragment.submitButton.setText(ResourceUtils.getString(fragment.getActivity(), "nu_u_creator_code_stop_support"));
			//更新按钮颜色
			fragment.submitButton.setBackgroundColor(Color.parseColor("#ffe60f28"));
			fragment.submitButton.setEnabled(true);
			// With tag 101, the next submit click opens the stop-support alert.
			fragment.submitButton.setTag(101);
			break;
			
		// support withdrawn: toast, then show the input
		case 103:
			{
				// Falls through into case 100, so a withdrawn support returns the dialog to input
				// mode.
				Toast toast = Toast.makeText(fragment.getActivity(), ResourceUtils.getString(fragment.getActivity(), "nu_u_creator_code_stop_toast"), Toast.LENGTH_SHORT);
				toast.show();
			}
		// no code supported, show the input
		case 100:
			fragment.supportTipView.setVisibility(View.GONE);
			fragment.supportCodeView.setVisibility(View.GONE);
			fragment.inputLayout.setVisibility(View.VISIBLE);
			fragment.inputEditText.setVisibility(View.VISIBLE);
			fragment.inputEditText.setText("");
			fragment.submitButton.setText(ResourceUtils.getString(fragment.getActivity(), "nu_u_creator_code_start_support"));
			fragment.submitButton.setBackgroundResource(ResourceUtils.getDrawableId(fragment.getActivity(), "nusdk_next_step_default"));
			// The button stays disabled until the user types; InputTextWatcher enables it again
			// once the text is non-empty.
			fragment.submitButton.setEnabled(false);
			fragment.submitButton.setTag(100);
			break;
			
		// invalid code
		case 104:
			{
				Toast toast = Toast.makeText(fragment.getActivity(), ResourceUtils.getString(fragment.getActivity(), "nu_u_creator_code_invalid_toast"), Toast.LENGTH_SHORT);
				toast.show();
			}
			break;
			
		// request error
		case 105:
			{
				Toast toast = Toast.makeText(fragment.getActivity(), ResourceUtils.getString(fragment.getActivity(), "nu_u_creator_code_error_toast"), Toast.LENGTH_SHORT);
				toast.show();
			}
			break;

		default:
			break;
		}
	}
}
