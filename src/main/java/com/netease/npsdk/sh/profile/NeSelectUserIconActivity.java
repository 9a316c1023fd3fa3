/*
 * Lets the user pick a new avatar from a server-provided list and save it to their profile.
 * initView starts a worker thread that downloads the list, turns each entry into a full URL, and
 * reports the outcome to mHandler on the main looper. Success fills the grid, and a tap records
 * the position and enables the save button through an MSG_SAVE message. Save sends an
 * update-profile request with the chosen URL; a zero result code updates the cached avatar in
 * UserInfo and closes the screen.
 */
package com.netease.npsdk.sh.profile;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.profile.adapter.NeSelectUserIconAdapter;
import com.netease.npsdk.sh.tool.HttpUtils;
import com.netease.npsdk.usercenter.chunk.UpdateProfileReqChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NeSelectUserIconActivity extends BaseActivity {
	private GridView mGridView;
	private NeSelectUserIconAdapter mAdapter;
	/**
	 * Written only by the download thread, before it posts MSG_SUCCESS; the main thread reads it
	 * only after handling that message or later.
	 */
	private List<String> mList = new ArrayList<>();
	private ImageView imBack;
	private TextView tvSave;
	/**
	 * Index into mList of the tapped avatar; it is read on save, which stays disabled until a tap
	 * sets it.
	 */
	private int mPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "ne_sh_select_user_icon"));
		initView();
	}

	private void initView() {
		mGridView = (GridView) findViewById(ResourceUtils.getResourceId(this, "select_user_icon_grid_view"));
		imBack =  findViewById(ResourceUtils.getResourceId(this, "back"));
		imBack.setOnClickListener(this);
		tvSave =  findViewById(ResourceUtils.getResourceId(this, "save"));
		// Disabled until an avatar is tapped, so mList.get(mPosition) on save always refers to a
		// user choice.
		tvSave.setEnabled(false);
		tvSave.setOnClickListener(this);

		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpUtils.executeHttpGet(NPConst.GET_USER_AVATARS);
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject resJObj = new JSONObject(result);

						// A non-zero code fails with the server's "msg" text; a zero code with a
						// missing or empty "list" fails with no text, which shows the generic
						// network-error toast.
						if (resJObj.optInt("code") == 0) {
							JSONObject responseJObj = resJObj.optJSONObject("data");
							if (null != responseJObj) {
								String baseUrl = responseJObj.optString("baseUrl");
								JSONArray body = responseJObj.optJSONArray("list");
								if (null != body && body.length() > 0) {
									int size = body.length();
									for (int i = 0; i < size; i++) {
										// Each URL is baseUrl followed by the list entry; for
										// example, baseUrl "b/" and entry "a1.png" give
										// "b/a1.png".
										mList.add(baseUrl + body.optString(i));
									}
									if (mList != null && mList.size() > 0) {
										mHandler.sendEmptyMessage(MSG_SUCCESS);
									} else {
										mHandler.sendEmptyMessage(MSG_FAIL);
									}
								} else {
									mHandler.sendEmptyMessage(MSG_FAIL);
								}
							} else {
								mHandler.sendEmptyMessage(MSG_FAIL);
							}
						} else {
							Message msg = Message.obtain();
							msg.what = MSG_FAIL;
							msg.obj = resJObj.optString("msg");
							mHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MSG_FAIL);
					}
				} else {
					mHandler.sendEmptyMessage(MSG_FAIL);
				}
			}
		}).start();
	}

	@Override
	public void onNoDoubleClick(View views) {
		int id = views.getId();
		if (id == ResourceUtils.getResourceId(this, "save")) {
			final LoadingDialog mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.show();
			// Sends the selected URL as the second request field, with an empty first field.
			UpdateProfileReqChunk info = new UpdateProfileReqChunk("", mList.get(mPosition));
			ComReq comReq = new ComReq();
			comReq.request(this.getApplicationContext(), 2, false, info, NPSdkProtocol.UPDATE_PROFILE_REQ,
					NPSdkProtocol.UPDATE_PROFILE_RESP, new IHttpListener() {

						@Override
						public void response(boolean success, IPR packetReader, String httpcode) {
							mLoadingDialog.dismiss();
							if (success) {
								// The response is read in order: a one-byte result code, then a
								// length-prefixed UTF-8 error message. The reads must stay in this
								// order.
								int result = packetReader.readU8();
								String errMsg = packetReader.readUTF8AsStringWithULEB128Length();
								// On failure with an empty error message, no toast is shown and
								// the screen stays open.
								if (result == 0) {
									Toast.makeText(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), "toastmsg_save_success"),
											Toast.LENGTH_SHORT).show();
									UserInfo.setAvatarUrl(mList.get(mPosition));
									finish();
								} else {
									if (!TextUtils.isEmpty(errMsg)) {
										Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								Toast.makeText(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), "toastmsg_network_error"),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else if (id == ResourceUtils.getResourceId(this, "back")) {
			finish();
		}
	}

	private final int MSG_SAVE = 0x01;
	private final int MSG_SUCCESS = 0x02;
	private final int MSG_FAIL = 0x03;
	/**
	 * Bound to the main looper so that view updates from the download thread's messages run on the
	 * UI thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SAVE:
				tvSave.setTextColor(Color.parseColor("#ffffff"));
				tvSave.setEnabled(true);
				break;
			case MSG_SUCCESS:
				// The adapter is created only once the list has arrived, so grid taps cannot
				// happen before mList is filled.
				mAdapter = new NeSelectUserIconAdapter(getApplicationContext(), mList);
				mGridView.setAdapter(mAdapter);
				mGridView.setSelector(new ColorDrawable(0));
				mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						mAdapter.selectItem(position);
						mPosition = position;
						Message msg = Message.obtain();
						msg.what = MSG_SAVE;
						msg.arg1 = position;
						mHandler.sendMessage(msg);
						LogHelper.log("postion=======>" + position);
					}

				});
				break;

			case MSG_FAIL:
				// The obj is null for messages sent with sendEmptyMessage, which falls through to
				// the generic network-error toast.
				String toastString = (String) msg.obj;
				if (!TextUtils.isEmpty(toastString)) {
					Toast.makeText(getApplicationContext(), toastString, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};

}
