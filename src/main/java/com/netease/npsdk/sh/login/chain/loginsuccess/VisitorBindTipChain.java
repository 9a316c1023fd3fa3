/*
 * Login step that may show the visitor bind prompt and otherwise advances. When the prompt is
 * shown, the chain stays at this step. isPopVisitorBindTip makes the decision, and it saves the
 * current time whenever it answers true.
 */
package com.netease.npsdk.sh.login.chain.loginsuccess;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.sh.file.AppConfig;
import com.netease.npsdk.sh.file.SPManager;
import com.netease.npsdk.sh.login.NeLoginVisitorBindFragment;
import com.netease.npsdk.sh.login.chain.base.BaseChainManager;
import com.netease.npsdk.sh.login.chain.base.BaseLoginProcessChain;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;

public class VisitorBindTipChain extends BaseLoginProcessChain {

    @Override
    public void disposeChain(BaseChainManager chainManager) {
        super.disposeChain(chainManager);
        LogHelper.log("VisitorTipChain");

        final Activity activity = chainManager.getActivity();

        if (isPopVisitorBindTip(activity)) {
            NeLoginVisitorBindFragment loginPromptFragment = new NeLoginVisitorBindFragment();
            loginPromptFragment.showAllowingStateLoss(activity.getFragmentManager(), NeLoginVisitorBindFragment.class.getSimpleName());
        } else {
            disposeNextChain(chainManager);
        }
    }

    /**
     * Returns true only for login type 5 whose user id differs from the bound guest uid. Even
     * then, the stored prompt time must equal -1 or ToolUtils.isLoginPrompt must accept it against
     * now. For example, a visitor whose stored time is -1 gets true, and the current time is saved
     * under their user id.
     */
    public boolean isPopVisitorBindTip(Context context) {
        // 登录类型 5：游客
        boolean isPop = UserInfo.getLoginType() == 5 && AppConfig.getBoundGuestUid(context) != UserInfo.getUserId();
        if (isPop) {
            long LoginPromptTime = SPManager.getVisitorPromptTime(context);
            // This isLoginPrompt call only feeds the log; the decision below calls it again with a
            // fresh timestamp.
            LogHelper.log("isLoginPrompt :" + ToolUtils.isLoginPrompt(LoginPromptTime, System.currentTimeMillis()));

            if (LoginPromptTime == -1 || ToolUtils.isLoginPrompt(LoginPromptTime, System.currentTimeMillis())) {
                // The time is saved before returning true, so the next check compares against this
                // prompt.
                SPManager.recordVisitorPromptTime(context, String.valueOf(UserInfo.getUserId()), System.currentTimeMillis());
                return true;
            }
        }
        return false;
    }
}
