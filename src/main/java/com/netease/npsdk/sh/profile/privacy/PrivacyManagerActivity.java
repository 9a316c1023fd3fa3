/*
 * Host activity for the privacy-management flow. It swaps page fragments inside one container and
 * keeps a stack of titles in step with the fragment back stack. Each jump pushes a title and sets
 * the header, and each back press pops a title before onBackPressed runs. The list page is the
 * root and is committed without a back-stack entry. Pages reach this activity by casting their
 * host and calling the jump methods.
 */
package com.netease.npsdk.sh.profile.privacy;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.Stack;

public class PrivacyManagerActivity extends BaseActivity {
    View mBack;
    private TextView mTitle;
    private FragmentManager mFragmentManager;
    private PrivacyListFragment privacyListFragment;
    private InputEmailFragment sendEmailFragment;
    /**
     * Holds the titles of visited pages, with the current page on top. Each jump that adds to the
     * back stack pushes exactly one entry.
     */
    private Stack<String> titles;
    private SendEmailSuccessFragment sendEmailSuccessFragment;
    private SendEmailFailureFragment sendEmailFailureFragment;
    private PersonalizedAdFragment personalizedAdFragment;
    String sendMail="";//邮箱地址



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Hardware back goes through onBackClick so the title stack is popped too.
                // Returning true skips the default key handling.
                onBackClick();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_privacy_manager_activity"));
        initView();
    }

    public void initView() {
        mTitle = (TextView) findViewById(ResourceUtils.getResourceId(this, "title"));
        mBack = findViewById(ResourceUtils.getResourceId(this, "back"));
        mBack.setOnClickListener(this);
        mFragmentManager = getFragmentManager();
        titles = new Stack<>();
        initFragment();
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(this, "back")) {
            onBackClick();
        }
    }

    public void onBackClick() {
        // The root title is never popped. For example, with [management, download] one back leaves
        // [management] and shows it. A second back leaves the stack unchanged and only calls
        // onBackPressed.
        if (titles.size() > 1) {
            titles.pop();
            mTitle.setText(titles.peek());
        }
        onBackPressed();
    }

    private void initFragment() {
        // Each page is created once and reused, so a revisited page is the same instance as
        // before.
        privacyListFragment = new PrivacyListFragment();
        sendEmailFragment = new InputEmailFragment();
        sendEmailSuccessFragment = new SendEmailSuccessFragment();
        sendEmailFailureFragment = new SendEmailFailureFragment();
        personalizedAdFragment = new PersonalizedAdFragment();
        jumpToFirstPage();
    }

    public void jumpToFirstPage() {
        titles.push(ResourceUtils.getString(this, "ne_sh_privacy_management"));
        mTitle.setText(titles.peek());
        startToFragment(ResourceUtils.getResourceId(this, "container"),
                privacyListFragment, false);
    }

    public void jumpToSendEmail() {
        titles.push(ResourceUtils.getString(this, "ne_sh_personal_information_download"));
        mTitle.setText(titles.peek());
        startToFragment(ResourceUtils.getResourceId(this, "container"), sendEmailFragment, true);
    }

    public void jumpToSendSuccess() {
        titles.push(ResourceUtils.getString(this, "ne_sh_personal_information_download"));
        mTitle.setText(titles.peek());
        startToFragment(ResourceUtils.getResourceId(this, "container"), sendEmailSuccessFragment, true);
    }

    public void jumpToSendFailure() {
        titles.push(ResourceUtils.getString(this, "ne_sh_personal_information_download"));
        mTitle.setText(titles.peek());
        startToFragment(ResourceUtils.getResourceId(this, "container"), sendEmailFailureFragment, true);
    }

    public void startToFragment(int container, Fragment newFragment, boolean
            isAddToBackStack) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.replace(container, newFragment);
        if (isAddToBackStack)
            ft.addToBackStack(null);
        // commitAllowingStateLoss lets the swap run even after state has been saved, but the
        // change may then be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    public void jumpToPersonalizedAd() {
        titles.push(ResourceUtils.getString(this, "ne_sh_personalized_ad"));
        mTitle.setText(titles.peek());
        startToFragment(ResourceUtils.getResourceId(this, "container"), personalizedAdFragment, true);
    }
}
