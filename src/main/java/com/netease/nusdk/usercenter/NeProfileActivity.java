/*
 * onCreate sets the profile layout, and initView wires each entry to this activity; the clicks are
 * handled in onNoDoubleClick, declared by BaseActivity. The logged-in user from DeviceInfo2 fills
 * in the avatar preview, nickname and id, and an asynchronous request then fills mList, which the
 * grid adapter reads. mAvatar is the state that the grid and the save button share: it starts as
 * the user's current avatar, and each grid tap replaces it, so saving sends the last pick.
 */
package com.netease.nusdk.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.device.DeviceInfo2;
import com.netease.nusdk.helper.NEOnlineAppConfig;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.view.PersonalizedAdActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * NU user centre. It shows the NU user of the current login, lets the user pick an avatar from the
 * list the server offers (0x206) and change the nickname (saved by NeUserCenterApi.editProfileInfo,
 * which closes this screen on success), and opens the terms, help and personalized ad pages. The
 * close-account and third-party SDK pages are offered only when the app config turns them on.
 */
public class NeProfileActivity extends BaseActivity {
    static String TAG = "NUSDK_NeProfileActivity";
    private ImageView imIcon;
    private EditText edNickName;
    private NeSelectUserIconAdapter mAdapter;
    /**
     * Shared with the adapter and appended to only by the avatar reply; a grid position indexes
     * straight into it.
     */
    private List<String> mList = new ArrayList<String>();
    /**
     * Stays empty when there is no user, but then the save button is disabled, so the empty value
     * is never sent.
     */
    private String mAvatar = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "nusdk_user_profile"));
        initView();
    }

    private void initView() {
        findViewById(ResourceUtils.getResourceId(this, "back")).setOnClickListener(this);
        findViewById(ResourceUtils.getResourceId(this, "term_service")).setOnClickListener(this);
        findViewById(ResourceUtils.getResourceId(this, "user_help")).setOnClickListener(this);
        // Each named entry must exist in the layout, because showEntry uses the view without a
        // null check.
        showEntry("personalized_ad", NEOnlineAppConfig.getInstance().getPersonalAdFlag());
        showEntry("close_account", NEOnlineAppConfig.getInstance().getCloseAccountFlag());
        showEntry("thirdsdk_list", NEOnlineAppConfig.getInstance().getThirdSdkListFlag());

        imIcon = (ImageView) findViewById(ResourceUtils.getResourceId(this, "user_icon"));
        TextView tvUserId = (TextView) findViewById(ResourceUtils.getResourceId(this, "user_id"));
        edNickName = (EditText) findViewById(ResourceUtils.getResourceId(this, "ed_nickname"));
        View save = findViewById(ResourceUtils.getResourceId(this, "save"));
        save.setOnClickListener(this);

        // The adapter holds this same list, so URLs added later show up after
        // notifyDataSetChanged.
        mAdapter = new NeSelectUserIconAdapter(this, mList);
        GridView gridView = (GridView) findViewById(ResourceUtils.getResourceId(this, "icon_grid"));
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the third cell selects position 2, sets mAvatar to mList.get(2) and
                // previews it; the nickname field is left as it is.
                mAdapter.selectItem(position);
                mAvatar = mList.get(position);
                ImageLoader.getInstance().displayImage(mAvatar, imIcon, mAdapter.mOptions);
            }
        });

        // Editing needs the NU user of a login; without one only the pages can be opened.
        NEOnlineUser user = DeviceInfo2.getInstance().user;
        save.setEnabled(user != null);
        if (user != null) {
            // Seeding mAvatar with the current avatar lets a nickname-only save keep the avatar
            // the user already has.
            mAvatar = user.getUserAvatar();
            ImageLoader.getInstance().displayImage(mAvatar, imIcon, mAdapter.mOptions);
            edNickName.setText(user.getNickName());
            tvUserId.setText(user.getChannelUserId());
            // Runs only with a user, because the request carries its channel user id and token.
            requestAvatars(user);
        }
    }

    /**
     * Flag 1 shows the entry; any other value hides it.
     */
    private void showEntry(String name, int flag) {
        View entry = findViewById(ResourceUtils.getResourceId(this, name));
        entry.setVisibility(flag == 1 ? View.VISIBLE : View.GONE);
        entry.setOnClickListener(this);
    }

    /**
     * Sends app id, channel id, channel user id and token. The reply is a U8 state and a message;
     * state 0 adds a U16 count and that many avatar URLs, which fill the grid.
     */
    private void requestAvatars(NEOnlineUser user) {
        try {
            // The four fields are written in the order the request expects: app id, channel id,
            // channel user id, token.
            IPW writer = new IPW();
            writer.writeUTF8WithLength(Utils.getAppId(this), 2);
            writer.writeUTF8WithLength(Utils.getChannelId(this), 2);
            writer.writeUTF8WithLength(user.getChannelUserId(), 2);
            writer.writeUTF8WithLength(user.getToken(), 2);
            new ComReq().request(this, writer, NeUserCenterApi.HEAD_PORTRAIT_REQ, NeUserCenterApi.HEAD_PORTRAIT_RESP, new IHttpListener() {
                @Override
                public void response(boolean result, IPR reader, String data) {
                    // A false result means no usable reply, so the reader is not touched and a
                    // network error toast is shown.
                    if (result) {
                        // Reads must follow the reply's layout: state and message always, and the
                        // avatar list only when the state is 0.
                        int state = (int) reader.readU8();
                        String message = reader.readUTF8AsStringWithLength(2);
                        if (state == 0) {
                            int count = reader.readU16();
                            // With a count of 3, three URLs are appended after any already in the
                            // list, and the grid refreshes once after the loop.
                            for (int i = 0; i < count; i++) {
                                mList.add(reader.readUTF8AsStringWithLength(2));
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            Log.e(TAG, "getAvatars failed: state = " + state + " message = " + message);
                            // An empty server message is only logged, with no toast.
                            if (!TextUtils.isEmpty(message)) {
                                Toast.makeText(NeProfileActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Log.e(TAG, "getAvatars failed: result = false.");
                        Toast.makeText(NeProfileActivity.this, ResourceUtils.getString(NeProfileActivity.this, "nu_a_toastmsg_network_error"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building or sending the request leaves the grid empty, with no
            // toast.
            Log.e(TAG, "getAvatars failed: throw exception.");
            e.printStackTrace();
        }
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        // The ids are matched against name lookups one by one; an id that matches no entry is
        // ignored.
        if (id == ResourceUtils.getResourceId(this, "back")) {
            finish();
        } else if (id == ResourceUtils.getResourceId(this, "save")) {
            // The nickname text goes out as typed, with no check here, together with whichever
            // avatar was picked last or the login avatar.
            NeUserCenterApi.editProfileInfo(this, edNickName.getText().toString(), mAvatar);
        } else if (id == ResourceUtils.getResourceId(this, "term_service")) {
            startActivity(new Intent(this, TermServiceActivity.class));
        } else if (id == ResourceUtils.getResourceId(this, "user_help")) {
            startActivity(new Intent(this, NeUserHelpActivity.class));
        } else if (id == ResourceUtils.getResourceId(this, "personalized_ad")) {
            startActivity(new Intent(this, PersonalizedAdActivity.class));
        } else if (id == ResourceUtils.getResourceId(this, "close_account")) {
            // Close account and the third-party SDK list open the same help activity; only the
            // boolean extra differs.
            Intent intent = new Intent(this, NeUserHelpActivity.class);
            intent.putExtra("closeAccount", true);
            startActivity(intent);
        } else if (id == ResourceUtils.getResourceId(this, "thirdsdk_list")) {
            Intent intent = new Intent(this, NeUserHelpActivity.class);
            intent.putExtra("thirdsdkList", true);
            startActivity(intent);
        }
    }
}
