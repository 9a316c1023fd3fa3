/*
 * A dialog with two buttons and no other way out: agree and cancel each dismiss it and then report
 * onAccept or onRefuse to the callback. The caller must show it through showAllowingStateLoss,
 * which stores the callback before the fragment is added. Each click requests the dismissal before
 * the callback runs.
 */
package com.netease.nusdk.usercenter;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import java.lang.reflect.Field;

/**
 * Second confirmation shown over the user agreement after it was refused. Going back closes only
 * this dialog, so the agreement can still be accepted; refusing again is reported to the callback.
 */
public class NeAgreementRevokeRefuseFragment extends DialogFragment implements View.OnClickListener {
    private Button btnAgree;
    private Button btnCancle;
    private CallBack callBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "nusdk_agreement_revoke_refuse"), container);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
        // drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Takes effect here because DialogFragment sets the dialog's content only after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with setCancelable(false) and the key listener below, neither an outside touch
        // nor Back can close it, so every close goes through onClick.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Swallow the back key so the dialog can only be closed via its buttons
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // Both buttons must exist in the layout, since their listeners are set without a null
        // check.
        btnAgree = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_agree"));
        btnAgree.setOnClickListener(this);
        btnCancle = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_cancle"));
        btnCancle.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Ids are matched by looking the names up again at click time; an id that matches neither
        // button does nothing.
        if (viewId == ResourceUtils.getResourceId(getActivity(), "btn_agree")) {
            // Dismissal is requested first, so the dialog is already on its way out when the
            // callback runs; a null callback means the click only closes it.
            dismissAllowingStateLoss();
            if (callBack != null) {
                callBack.onAccept(0, "back_to_user_protocol");
            }
        } else if (viewId == ResourceUtils.getResourceId(getActivity(), "btn_cancle")) {
            dismissAllowingStateLoss();
            if (callBack != null) {
                callBack.onRefuse(-1, "refuse_user_protocol_again");
            }
        }
    }

    /**
     * Shown the way NeUserAgreementSureFragment.showAllowingStateLoss shows the agreement.
     */
    public void showAllowingStateLoss(Activity activity, String tag, CallBack callBack) {
        // Stored before the fragment is added, so a click can never find an older callback.
        this.callBack = callBack;
        // Sets DialogFragment's private shown state by reflection, as show() would. If the fields
        // cannot be reached, the trace is printed and showing still goes on.
        try {
            Field mDismissField = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissField.setAccessible(true);
            mDismissField.set(this, false);
            Field mShownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(this, true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        fragmentTransaction.add(this, tag);
        // Allows adding after the activity saved its state; such a transaction can be lost if that
        // state is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * onAccept always gets code 0, and onRefuse always gets code -1.
     */
    public interface CallBack {
        void onAccept(int code, String message);

        void onRefuse(int code, String message);
    }
}
