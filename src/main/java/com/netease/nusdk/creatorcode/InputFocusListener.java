/*
 * Focus listener for the creator-code input. On gaining focus it switches the input frame to its
 * focused background and shows the clear icon only when there is text; losing focus changes
 * nothing here.
 */
package com.netease.nusdk.creatorcode;

import android.text.TextUtils;
import android.view.View;

import com.netease.nusdk.usercenter.ResourceUtils;

final class InputFocusListener implements View.OnFocusChangeListener {
	private CreatorCodeFragment fragment;
	
	InputFocusListener(CreatorCodeFragment creatorCodeFragment) {
		fragment = creatorCodeFragment;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			fragment.inputLayout.setBackgroundResource(ResourceUtils.getDrawableId(fragment.getActivity(), "nusdk_creator_code_input_focus"));
			if (!TextUtils.isEmpty(fragment.inputEditText.getText())) {
				fragment.clearIcon.setVisibility(View.VISIBLE);
			}else {
				fragment.clearIcon.setVisibility(View.INVISIBLE);
			}
		}
	}
}
