/*
 * Final page shown after a successful delete: its single confirm button clears both the stored and
 * the in-memory login flags, finishes every activity tracked by the lifecycle callbacks, and ends
 * the process. Like the delete page, it holds its GdprManagerActivity host from attach until
 * detach.
 */
package com.netease.npsdk.sh.login.gdpr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.netease.npsdk.base.NeActivityLifecycleCallbacks;
import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

public class ExitGameFragment extends PageFragment {
    Button confirm;
    GdprManagerActivity mActivity;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (GdprManagerActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (GdprManagerActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_exit_game_fragment"), null);
        confirm = v.findViewById(ResourceUtils.getResourceId(getActivity(),"confirm"));
        confirm.setOnClickListener(this);
        return v;
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if(id == ResourceUtils.getResourceId(getActivity(), "confirm")){
            // 清除登录状态
            AccountUtil.setLoginFlag(getActivity(), false);
            IUtils.setLoginFlag(false);
            // 关闭所有的，退出游戏
            NeActivityLifecycleCallbacks.finishAllActivity();
            // Ends the process, so nothing after this line runs; it must stay after the flags are
            // cleared and the activities finished for those steps to take effect.
            System.exit(0);
        }
    }
}
