/*
 * Full-screen screen shown after a successful face recognition; both of its buttons hand control
 * back to the login flow and then close it. The layout and view ids are looked up by resource name
 * at runtime, so the names used here must exist in the layout.
 */
package com.netease.npsdk.sh.face;

import android.os.Bundle;
import android.view.View;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.login.BoltrendLoginUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class SuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_activity_face_recognition_success"));
        initView();
    }

    private void initView() {
        View confirm = findViewById(ResourceUtils.getResourceId(this, "confirm"));
        confirm.setOnClickListener(this);
        View close = findViewById(ResourceUtils.getResourceId(this, "close"));
        close.setOnClickListener(this);
    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);

        // Confirm and close take the same path: log whether the login activity is gone, continue
        // the pending success chain, then close this screen, so dismissing the screen counts as
        // accepting it.
        if (v.getId() == ResourceUtils.getResourceId(this, "confirm")) {
            LogHelper.log("getLoginActivity() == null, " + (NPUserCenter.instance().getLoginActivity() == null));
            BoltrendLoginUtils.getInstance().continueSuccessChainsDisposeNext();
            close();
        } else if (v.getId() == ResourceUtils.getResourceId(this, "close")) {
            LogHelper.log("getLoginActivity() == null, " + (NPUserCenter.instance().getLoginActivity() == null));
            BoltrendLoginUtils.getInstance().continueSuccessChainsDisposeNext();
            close();
        }
    }
}
