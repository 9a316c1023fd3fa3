/*
 * Sets up a TipDialogFragment with a visible cancel button and the refusal-confirmation text
 * before its view is built, and sends its buttons to a CallBack supplied when it is shown. Confirm
 * and close both dismiss the dialog and then call onAccept; cancel calls onRefuse and does not
 * dismiss here.
 */
package com.netease.npsdk.sh.protocol;

import android.app.Activity;

import com.netease.npsdk.sh.customview.TipDialogFragment;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Asked when the user agreement is refused: confirm (or close) goes back to the agreement, cancel
 * refuses again.
 */
public class NeAgreementRevokeRefuseFragment extends TipDialogFragment {

    /**
     * Held only on this instance, so it is null if the dialog is recreated without going through
     * showAllowingStateLoss; the null checks then skip the callbacks.
     */
    private CallBack mCallBack;

    public void showAllowingStateLoss(Activity activity, String tag, CallBack callBack) {
        mCallBack = callBack;
        showAllowingStateLoss(activity.getFragmentManager(), tag);
    }

    @Override
    protected void onPreInitView() {
        getConfig().setCancelVisible(true);
        getConfig().setTextContent(ResourceUtils.getString(getActivity(), "ne_sh_agreement_revoke_refuse_content"));
    }

    @Override
    protected void onConfirmClick() {
        // Dismissed before onAccept runs, so the callback can open the agreement again on a screen
        // without this dialog.
        dismissAllowingStateLoss();
        if (mCallBack != null) {
            mCallBack.onAccept();
        }
    }

    @Override
    protected void onCloseClick() {
        // Close behaves exactly like confirm: dismiss, then onAccept.
        onConfirmClick();
    }

    @Override
    protected void onCancelClick() {
        // No dismiss here; the dialog stays open unless onRefuse removes it.
        if (mCallBack != null) {
            mCallBack.onRefuse();
        }
    }

    public interface CallBack {
        void onAccept();

        void onRefuse();
    }
}
