/*
 * Shows a banned-account tip dialog whose text and scene come from the arguments set in
 * newInstance. The close button and the confirm button share one path: in the "auto_login" scene
 * it only dismisses the dialog. In any other scene it closes the dialog together with the activity
 * and reports a login failure.
 */
package com.netease.npsdk.sh.login;

import android.content.Context;
import android.os.Bundle;

import com.netease.npsdk.sh.customview.TipDialogFragment;

public class NeUserBannedTipFragment extends TipDialogFragment {

    String freezeEndTime;
    String reason;
    String textContent;
    String mScene;

    /**
     * The context parameter is not used; only the text and scene go into the arguments bundle.
     */
    public static NeUserBannedTipFragment newInstance(Context context,String textContent,String scene) {
        NeUserBannedTipFragment fragment = new NeUserBannedTipFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", textContent);
        bundle.putString("scene", scene);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle bundle) {
        // Reads from getArguments() rather than the bundle parameter, using the keys newInstance
        // wrote.
        textContent = getArguments().getString("content");
        mScene = getArguments().getString("scene");
    }

    @Override
    protected void onCloseClick() {
        onConfirmClick();
    }

    @Override
    protected void onPreInitView() {
        // Passes the text into the config before the view is built, so the dialog shows it.
        getConfig().setTextContent(textContent);
    }

    @Override
    protected void onConfirmClick() {
        // 自动登录场景下只关闭弹窗
        if ("auto_login".equals(mScene)) {
            dismissAllowingStateLoss();
        } else {
            // 非自动登录的弹窗关闭后，回调登录失败并附带错误信息
            closeWithActivity(true);
            BoltrendLoginUtils.getInstance().callbackToLoginFailed(getActivity(),"user has been banned");
        }
    }
}
