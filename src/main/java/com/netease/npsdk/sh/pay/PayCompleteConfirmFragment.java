/*
 * Sets up a tip dialog that asks whether payment succeeded and shows only the confirm button,
 * since the cancel button is hidden. Both cancel and close forward to cancelListener, and confirm
 * forwards to confirmListener, each only when that listener is set.
 */
package com.netease.npsdk.sh.pay;

import android.content.Context;

import com.netease.npsdk.sh.customview.TipDialogFragment;
import com.netease.npsdk.utils.ResourceUtils;

public class PayCompleteConfirmFragment extends TipDialogFragment {

    /**
     * Returns a bare instance; its texts are set later, in onPreInitView, from the activity's
     * resources.
     */
    public static PayCompleteConfirmFragment newInstance(Context context) {
        PayCompleteConfirmFragment fragment = new PayCompleteConfirmFragment();
        return fragment;
    }

    @Override
    protected void onPreInitView() {
        getConfig().setCancelText(ResourceUtils.getString(getActivity(), "ne_sh_temporarily_did_not_pay"));
        getConfig().setConfirmText(ResourceUtils.getString(getActivity(), "ne_sh_i_have_to_pay"));
        // The cancel text is still set, but the button is hidden, leaving only confirm and close.
        getConfig().setCancelVisible(false);
        getConfig().setTextContent(ResourceUtils.getString(getActivity(), "ne_sh_confirm_whether_the_payment_is_successful"));
    }

    @Override
    protected void onCancelClick() {
        if (cancelListener != null) {
            cancelListener.onCancelClick();
        }
    }

    @Override
    protected void onCloseClick() {
        // Closing counts as cancelling, so the listener gets the same result from either action.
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
