/*
 * Hosts the account-deletion flow in one container view. It opens on the delete page, asks the
 * server for the account's game names, fills games with them, and then swaps in a fresh delete
 * page that displays them. After a successful delete, the delete page calls jumpToExitGame, which
 * hides the back button and shows the exit page. titles is a stack of page titles kept in step
 * with navigation: back pops it while more than one title remains, then shows the new top.
 */
package com.netease.npsdk.sh.login.gdpr;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class GdprManagerActivity extends BaseActivity {
    private Stack<String> titles;
    private TextView mTitle ;

    private FragmentManager mFragmentManager;
    View mBack;
    private DeleteAccountFragment deleteAccountFragment;
    private ExitGameFragment exitGameFragment;
    /**
     * DeleteAccountFragment reads this list directly. initView replaces it with an empty list and
     * starts queryGameList, which fills it.
     */
    List<String> games = new ArrayList<>();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as the on-screen back button and is always
        // consumed here.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_gdpr_manager_activity"));
        initView();
    }

    public void initView() {
        mTitle = findViewById(ResourceUtils.getResourceId(this, "title"));
        mBack = findViewById(ResourceUtils.getResourceId(this, "back"));
        mBack.setOnClickListener(this);
        mFragmentManager = getFragmentManager();
        titles = new Stack<>();
        games = new ArrayList<>();
        initFragment();
        String firstPage = getIntent().getStringExtra("firstPage");
        jumpToFirstPage(firstPage);
        queryGameList();
    }


    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(this, "back")) {
            onBackClick();
        }
    }

    public void onBackClick() {
        // The last title is never popped, so peek never meets an empty stack; e.g. after
        // jumpToExitGame the stack holds two titles, and one back press leaves one.
        if (titles.size() > 1) {
            titles.pop();
            mTitle.setText(titles.peek());
        }
        // Every page in this class is committed with first set to true, so none is on the fragment
        // back stack when this runs.
        onBackPressed();
    }

    private void initFragment() {
        deleteAccountFragment = new DeleteAccountFragment();
        exitGameFragment = new ExitGameFragment();
    }

    /**
     * Pushes the first title and shows the delete page without adding it to the back stack.
     */
    public void jumpToFirstPage(String messageKey) {
        titles.push(ResourceUtils.getString(this, "ne_sh_delete_account"));
        mTitle.setText(titles.peek());
        startToFragment(ResourceUtils.getResourceId(this, "container"), deleteAccountFragment, true);
    }

    public void jumpToExitGame(){
        titles.push(ResourceUtils.getString(this, "ne_sh_delete_account"));
        mTitle.setText(titles.peek());
        // INVISIBLE rather than GONE keeps the title row's layout; the hardware back key still
        // reaches onBackClick.
        mBack.setVisibility(View.INVISIBLE);
        startToFragment(ResourceUtils.getResourceId(this, "container"), exitGameFragment, true);
    }

    public void startToFragment(int contentId, Fragment fragment, boolean first) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(contentId, fragment);
        // With first true the new page replaces the old one with no back-stack entry; with false,
        // a back press returns to the page that was replaced.
        if (!first) {
            transaction.addToBackStack(null);
        }
        // Allows the commit even after the activity's state is saved, as when a network response
        // lands while it is in the background; such a transaction can be lost if the activity is
        // later restored.
        transaction.commitAllowingStateLoss();
    }

    private void queryGameList(){
        final LoadingDialog mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();

        ComReq cq = new ComReq();
        IPW writer = new IPW();
        writer.writeUTF8WithULEB128Length("");
        cq.request(this, 2, false, writer, NPSdkProtocol.GET_ACCOUNT_GAMES_REQ, NPSdkProtocol.GET_ACCOUNT_GAMES_RESP, new IHttpListener() {
            @Override
            public void response(boolean isSuccess, IPR packetReader, String hint) {
                // Dismissed before the isActive check, so the loading dialog closes on every
                // response path.
                mLoadingDialog.dismiss();

                if (!isActive()) {
                    return;
                }
                String msg;
                if(isSuccess) {
                    int errCode = packetReader.readU16();
                    msg = packetReader.readUTF8AsStringWithULEB128Length();
                    if (errCode == 0) {
                        // When the error code is 0, an 8-bit count (0 to 255) follows, then that
                        // many length-prefixed game names.
                        int ln = packetReader.readU8();
                        // Cleared in place rather than replaced, so any page already holding this
                        // list object sees the new names.
                        games.clear();
                        for (int i = 0; i < ln; i++) {
                            String gameName = packetReader.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("game = " + gameName);
                            games.add(gameName);
                        }


                        // Once the list is loaded, a new delete page showing it replaces the first
                        // one and is not added to the back stack.
                        startToFragment(ResourceUtils.getResourceId(GdprManagerActivity.this, "container"), deleteAccountFragment = new DeleteAccountFragment(), true);
                    } else if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(GdprManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    msg = ResourceUtils.getString(GdprManagerActivity.this, "toastmsg_network_error");
                    Toast.makeText(GdprManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
