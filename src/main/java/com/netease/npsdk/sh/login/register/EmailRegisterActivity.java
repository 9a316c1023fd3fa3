/*
 * Hosts the email registration flow in one container view. onCreate records two tracking events,
 * wires the back and close buttons, creates both fragments once, and shows the register fragment
 * as the root page with no back-stack entry. jumpToWaitActivation swaps in the wait-activation
 * fragment and does add a back-stack entry, so Back returns to the register form. The wait
 * fragment reads this activity's sendMail field when it builds its view.
 */
package com.netease.npsdk.sh.login.register;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.utils.ResourceUtils;

public class EmailRegisterActivity extends BaseActivity {


    FragmentManager mFragmentManager;

    EmailRegisterFragment emailRegisterFragment;
    EmailWaitActivationFragment emailWaitActivationFragment;

    View mBack;
    String sendMail;
    /**
     * Static, so it is shared by every instance and keeps the value returned by the most recent
     * click-event tracking call.
     */
    static String relationEid;

    boolean fromPageEnter = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_container_activity"));
        // Defaults to false when the launching intent has no such extra; callers read it through
        // isFromPageEnter.
        fromPageEnter = getIntent().getBooleanExtra("fromPageEnter", false);
        relationEid = TrackingUtils.track(Events.register_mail_click);

        TrackingUtils.track(Events.register_mail);

        mBack = findViewById(ResourceUtils.getResourceId(this, "back"));
        mBack.setOnClickListener(this);

        // initView must run before startToFragment, because startToFragment uses mFragmentManager,
        // which is set there.
        initView();
        initFragment();

        startToFragment(ResourceUtils.getResourceId(this, "container"), emailRegisterFragment, true);

    }

    public boolean isFromPageEnter() {
        return fromPageEnter;
    }

    private void initView() {
        mFragmentManager = getFragmentManager();

        View btnClose = findViewById(ResourceUtils.getResourceId(this, "bt_close"));
        btnClose.setOnClickListener(this);
    }

    private void initFragment() {
        // Each fragment is created once per activity, so reopening the wait page reuses the same
        // instance.
        emailRegisterFragment = new EmailRegisterFragment();

        emailWaitActivationFragment = new EmailWaitActivationFragment();

    }

    public void startToFragment(int container, Fragment newFragment, boolean isFirst) {

        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        transaction.replace(container, newFragment);

        // The first page is kept off the back stack, so Back from it finishes the activity instead
        // of leaving an empty container.
        if (!isFirst) {
            transaction.addToBackStack(null);
        }

        // Lets the switch go ahead even after the activity state has been saved, at the risk of
        // the change being lost on restore.
        transaction.commitAllowingStateLoss();

    }


    public void jumpToWaitActivation() {
        startToFragment(ResourceUtils.getResourceId(this, "container"), emailWaitActivationFragment, false);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware Back key takes the same path as the on-screen back button, and returning
        // true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNoDoubleClick(View view) {
        super.onNoDoubleClick(view);

        int id = view.getId();

        if (id == ResourceUtils.getResourceId(this, "back")) {
            onBackClick();
        } else if (id == ResourceUtils.getResourceId(this, "bt_close")) {
            finish();
        }

    }


    public void onBackClick() {
        onBackPressed();
    }

}
