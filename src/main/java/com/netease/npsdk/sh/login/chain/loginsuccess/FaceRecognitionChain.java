/*
 * Login step that shows the face-check dialog when the face-check flag is 1 and the app holds
 * camera permission. Otherwise it passes straight to the next step.
 */
package com.netease.npsdk.sh.login.chain.loginsuccess;

import android.app.Activity;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.sh.face.TriggerFaceFragment;
import com.netease.npsdk.sh.login.chain.base.BaseChainManager;
import com.netease.npsdk.sh.login.chain.base.BaseLoginProcessChain;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;

public class FaceRecognitionChain extends BaseLoginProcessChain {

    @Override
    public void disposeChain(BaseChainManager chainManager) {
        super.disposeChain(chainManager);
        LogHelper.log(FaceRecognitionChain.class.getSimpleName());

        final Activity activity = chainManager.getActivity();

        // When the dialog is shown the chain does not advance here, so the manager's current step
        // stays at this one.
        if (UserInfo.getFaceCheckFlag() == 1 && DeviceInfo.hasCameraPermission(activity)) {
            TriggerFaceFragment fragment = TriggerFaceFragment.newInstance();
            fragment.showDialogFragment(activity.getFragmentManager());
        } else {
            disposeNextChain(chainManager);
        }
    }
}
