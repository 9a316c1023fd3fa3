/*
 * Inflates the shared send-result layout and fills its result text with the failure string;
 * PrivacyManagerActivity shows this page when the download request gets a non-zero server code.
 */
package com.netease.npsdk.sh.profile.privacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Page telling the user the personal information could not be sent.
 */
public class SendEmailFailureFragment extends PageFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no root, so the view comes back unattached and is returned to the fragment
        // as its content.
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),
                "ne_sh_privacy_send_result_fragment"), null);
        TextView result = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "result"));
        result.setText(ResourceUtils.getString(getActivity(), "ne_sh_send_email_failure"));
        return view;
    }
}
