/*
 * Shows a one-button tip dialog whose text comes from the "realname_unknown_incais" tips template
 * with the current user tag filled in. Cancel, close and confirm clicks are all forwarded to the
 * listeners inherited from TipDialogFragment.
 */
package com.netease.npsdk.sh.antiaddiction;

import android.content.Context;

import com.netease.npsdk.sh.customview.TipDialogFragment;
import com.netease.npsdk.sh.realname.TipsProperties;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ResourceUtils;

public class DisallowLoginDialogFragment extends TipDialogFragment {

    /**
     * The context argument is not used; the returned fragment has no arguments set.
     */
    public static DisallowLoginDialogFragment newInstance(Context context) {
        DisallowLoginDialogFragment tipDialogFragment = new DisallowLoginDialogFragment();
        return tipDialogFragment;
    }

    @Override
    protected void onPreInitView() {
        getConfig().setCancelVisible(false);
        getConfig().setConfirmText(ResourceUtils.getString(getActivity(), "btn_sure"));

        String pure = TipsProperties.getProperty("realname_unknown_incais");
        // Only the literal placeholder ${userTag} is substituted. Any other placeholder in the
        // template is shown as is.
        String content = pure.replace("${userTag}", UserInfo.getUserTag());
        getConfig().setTextContent(content);
    }

    @Override
    protected void onCancelClick() {
        if (cancelListener != null) {
            cancelListener.onCancelClick();
        }
    }

    /**
     * Close is reported through the cancel listener, so a listener cannot tell close from cancel.
     */
    @Override
    protected void onCloseClick() {
        if (cancelListener != null) {
            cancelListener.onCancelClick();
        }
    }

    @Override
    protected void onConfirmClick() {
        if (confirmListener != null) {
            confirmListener.onConfirmClick();
        }
    }
}
