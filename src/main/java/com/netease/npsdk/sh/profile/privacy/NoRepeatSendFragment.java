/*
 * Single-button notice telling the user that a submission already exists for the given address,
 * formatted into a localized message taken from the fragment arguments. The confirm press is
 * passed to the listener the caller registers, and InputEmailFragment uses that listener to
 * dismiss the notice.
 */
package com.netease.npsdk.sh.profile.privacy;

import android.os.Bundle;

import com.netease.npsdk.sh.customview.TipDialogFragment;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.npsdk.utils.TextViewUtils;

public class NoRepeatSendFragment extends TipDialogFragment {

    String mEmail = "";

    public static NoRepeatSendFragment newInstance(String email) {
        NoRepeatSendFragment f = new NoRepeatSendFragment();
        Bundle args = new Bundle();
        args.putString("email", email);
        f.setArguments(args);
        return f;
    }

    @Override
    public void initArguments(Bundle arguments) {
        mEmail = getArguments().getString("email", "");
    }

    @Override
    protected void onPreInitView() {
        // The cancel button is hidden, so confirm is the only button that closes it.
        getConfig().setCancelVisible(false);
        getConfig().setConfirmText(ResourceUtils.getString(getActivity(),
                "btn_sure"));
        String content = ResourceUtils.getString(getActivity(), "ne_sh_no_repeat_submit");
        String format = String.format(content, mEmail);
        String contentInfo = TextViewUtils.convertToSBC(format);
        getConfig().setTextContent(contentInfo);
    }



    @Override
    protected void onConfirmClick() {
        if (confirmListener != null)
            confirmListener.onConfirmClick();
    }

}
