/*
 * Confirmation dialog for removing one saved account from the login history. The User to remove
 * comes from the "index" argument. Both buttons route through onNoDoubleClick, which either
 * broadcasts "NoDeleteUser" or deletes the account from NPUserCenter's list and broadcasts
 * "DeleteUser_" plus the middle app id, then dismisses.
 */
package com.netease.npsdk.sh.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 删除历史账号的确认弹窗
 */

public class DeleteAccountFragment extends BaseFragment {

    private User mUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_delete_account_layout"), container);
        // Touching outside is disabled, so the dialog closes only through one of its two buttons.
        getDialog().setCanceledOnTouchOutside(false);
        // Arguments must contain a User under the key "index"; it is read once here and used when
        // OK is clicked.
        mUser = (User) getArguments().getSerializable("index");
        initView(view);
        return view;
    }

    private void initView(View view) {
        Button tvCancle = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "cancle"));
        // The fragment itself is the listener, so clicks arrive in onNoDoubleClick from
        // BaseFragment.
        tvCancle.setOnClickListener(this);
        Button tvOk = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ok"));
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Views are matched by resource ids looked up by name at click time, using the same names
        // as initView.
        int cancelresId = ResourceUtils.getResourceId(getActivity(), "cancle");
        int resId1 = ResourceUtils.getResourceId(getActivity(), "ok");
        if (v.getId() == cancelresId) {
            Intent intent = new Intent();
            intent.setAction("NoDeleteUser");
            // The cancel action carries no app id suffix, unlike the delete action below, so
            // receivers must register each name exactly as it is sent.
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
            dismissAllowingStateLoss();
        } else if (v.getId() == resId1) {
            // The account is removed from the history list before the broadcast goes out, so the
            // removal has already happened when receivers are notified.
            AccountUtil.deleteAccount(getActivity(), NPUserCenter.instance().accountList, mUser.getAccount());
            Intent intent = new Intent();
            intent.setAction("DeleteUser_" + IUtils.getMiddleAppid());
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
            dismissAllowingStateLoss();
        }
    }

}
