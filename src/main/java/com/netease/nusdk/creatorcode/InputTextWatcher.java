/*
 * Text watcher on the creator-code input that strips spaces and keeps the clear icon and submit
 * button in step with whether the field is empty.
 */
package com.netease.nusdk.creatorcode;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.netease.nusdk.usercenter.ResourceUtils;

final class InputTextWatcher implements TextWatcher {
	private CreatorCodeFragment fragment;
	
	InputTextWatcher(CreatorCodeFragment creatorCodeFragment) {
		fragment = creatorCodeFragment;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		//去掉空格
		if (s.toString().contains(" ")) {
			// Setting the text inside onTextChanged calls this method again with the stripped
			// text, which has no spaces, so it recurses only once; the cursor is then moved to the
			// end. Example: "A B" becomes "AB" with the selection at 2.
			String nonSpaceStr = s.toString().replace(" ", "");
			fragment.inputEditText.setText(nonSpaceStr);
			fragment.inputEditText.setSelection(nonSpaceStr.length());
		}
		//提交按钮背景变化
		if (!TextUtils.isEmpty(fragment.inputEditText.getText())) {
			fragment.clearIcon.setVisibility(View.VISIBLE);
			fragment.submitButton.setBackgroundResource(ResourceUtils.getDrawableId(fragment.getActivity(), "nusdk_next_step"));
			fragment.submitButton.setEnabled(true);
			
		}else {
			fragment.clearIcon.setVisibility(View.INVISIBLE);
			fragment.submitButton.setBackgroundResource(ResourceUtils.getDrawableId(fragment.getActivity(), "nusdk_next_step_default"));
			fragment.submitButton.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
