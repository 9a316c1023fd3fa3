/*
 * Fragment shown when the face-check attempt limit is reached. It fills a localized message with
 * the maximum count from UserInfo. Confirm reports the login failure with a fixed reason string
 * through BoltrendLoginUtils, then closes.
 */
package com.netease.npsdk.sh.face;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.BoltrendLoginUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 人脸识别达到上限
 */
public class ReachesUpperLimitFragment extends BaseFragment {
	View view;
	View confirm;

	/**
	 * Creates the fragment with no arguments bundle. The content comes from UserInfo when the view
	 * is built.
	 */
	public static ReachesUpperLimitFragment newInstance() {
		ReachesUpperLimitFragment Fragment = new ReachesUpperLimitFragment();
		return Fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_fragment_face_recognition_upper"), container);
		initView();
		return view;
	}

	private void initView() {
		
		confirm = view.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
		TextView content = view.findViewById(ResourceUtils.getResourceId(getActivity(), "content"));
		confirm.setOnClickListener(this);
		String formatStr = ResourceUtils.getString(getActivity(), "ne_sh_face_recognition_limit_content");
		// The limit is passed as a string to the format pattern, so a pattern such as "... %s
		// times" with a max of 3 reads "... 3 times".
		String contentStr = String.format(formatStr, String.valueOf(UserInfo.getFaceCheckTimesMax()));
		content.setText(contentStr);
	}

	@Override
	public void onNoDoubleClick(View v) {
		int i = v.getId();
		if (i == ResourceUtils.getResourceId(getActivity(), "confirm")) {
			// The failure is reported before close, so the login flow learns the reason even
			// though this screen then goes away.
			BoltrendLoginUtils.getInstance().callbackToLoginFailed(getActivity(), "Face recognition reaches upper limit");
			close();
		}
	}


}
