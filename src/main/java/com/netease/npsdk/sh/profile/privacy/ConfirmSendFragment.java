/*
 * Confirmation dialog that puts the entered email into a localized prompt and passes button
 * presses to listeners the caller registers. InputEmailFragment uses it to ask before a code is
 * sent to that address. The email arrives through the fragment arguments and is read into mEmail,
 * and onPreInitView then formats it into the dialog text.
 */
package com.netease.npsdk.sh.profile.privacy;

import android.os.Bundle;

import com.netease.npsdk.sh.customview.TipDialogFragment;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.npsdk.utils.TextViewUtils;

public class ConfirmSendFragment extends TipDialogFragment {

    String mEmail="";

    public static ConfirmSendFragment newInstance(String email) {
        ConfirmSendFragment f = new ConfirmSendFragment();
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
        getConfig().setConfirmText(ResourceUtils.getString(getActivity(), "btn_sure"));
        getConfig().setCancelText(ResourceUtils.getString(getActivity(), "btn_cancle"));
        getConfig().setCancelVisible(true);
        String content = ResourceUtils.getString(getActivity(), "ne_sh_confirm_send_to_email");
        // The localized string is expected to hold one format placeholder, which receives the
        // email.
        String format = String.format(content, mEmail);
        String contentInfo = TextViewUtils.convertToSBC(format);
        getConfig().setTextContent(contentInfo);
    }



    @Override
    protected void onCancelClick() {
        if (cancelListener != null)
            cancelListener.onCancelClick();
    }

    /**
     * Closing the dialog counts as cancelling, so the same cancel listener runs.
     */
    @Override
    protected void onCloseClick() {
        if (cancelListener != null)
            cancelListener.onCancelClick();
    }

    @Override
    protected void onConfirmClick() {
        if (confirmListener != null)
            confirmListener.onConfirmClick();
    }
}
