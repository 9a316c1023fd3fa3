/*
 * Shows the signed-in user's profile screen: the avatar, name, tag, an icon for the login type,
 * and a grid of user-center menu entries built from the SDK configuration. onCreate inflates the
 * layout, binds views and registers a receiver for the "FinishProfile" action, and onDestroy
 * unregisters it. Each onStart reapplies the login-dependent header and rebuilds the menu adapter,
 * so the screen reflects account or config changes made in child screens. Grid taps go to the item
 * listener set in showProfileItems, and header button taps go to onNoDoubleClick, which dispatches
 * by view id.
 */
package com.netease.npsdk.sh.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.common.web.WebActivity;
import com.netease.npsdk.customerservice.NPCustomerService;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.config.UserCenter;
import com.netease.npsdk.sh.customview.AutoGridView;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.customview.NeCircleImageView;
import com.netease.npsdk.sh.file.AppConfig;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.bean.LoginSettings;
import com.netease.npsdk.sh.profile.privacy.PrivacyManagerActivity;
import com.netease.npsdk.sh.tool.ResourceWrapper;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class NeProfileActivity extends BaseActivity {
	private LinearLayout llReming;
	private TextView tvUserName;
	private TextView tvUserId;
	private ImageView imLoginType;
	private NeCircleImageView imIcon;
	private Button btnUserProfile;
	private Button btnChangeAccount;
	private AutoGridView gridview;
	/**
	 * Replaced with a new adapter on every onStart, so it always holds the menu types computed at
	 * the last start.
	 */
	private ProfileAdapter mAdapter;
	/**
	 * Name passed by the caller in the "user_name" extra; it is shown only until onStart
	 * overwrites it with UserInfo.getUserName() for a logged-in user.
	 */
	private String mUserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen(true);
		setContentView(ResourceUtils.getLayoutId(this, "ne_sh_user_profile"));
		mUserName = getIntent().getStringExtra("user_name");
		initView();
		// The receiver must be registered here and unregistered in onDestroy; the pair relies on
		// broadcastReceiver being non-null for the whole lifetime.
		IntentFilter filter = new IntentFilter();
		filter.addAction("FinishProfile");
		registerReceiver(broadcastReceiver, filter);
	}

	private void initView() {
		imLoginType =   findViewById(ResourceUtils.getResourceId(this, "im_login_type"));
		gridview =  findViewById(ResourceUtils.getResourceId(this, "gridView"));
		TextView tv_sdk_version = findViewById(ResourceUtils.getResourceId(this, "boltend_sdk_version"));
		String versionPrefix = ResourceUtils.getString(this, "ne_sh_version_prefix");
		tv_sdk_version.setText(versionPrefix+NPConst.NPSDK_VERSION);
		llReming = findViewById(ResourceUtils.getResourceId(this, "reming"));
		ImageView imback = findViewById(ResourceUtils.getResourceId(this, "back"));
		imback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NeProfileActivity.this.finish();
			}
		});
		imIcon =   findViewById(ResourceUtils.getResourceId(this, "user_icon"));
		tvUserName =   findViewById(ResourceUtils.getResourceId(this, "user_name"));
		tvUserId =   findViewById(ResourceUtils.getResourceId(this, "user_id"));
		btnChangeAccount = findViewById(ResourceUtils.getResourceId(this, "change_user"));
		btnChangeAccount.setOnClickListener(this);
		btnUserProfile =   findViewById(ResourceUtils.getResourceId(this, "user_profile"));
		//显示数据
		if (IUtils.getLoginFlag()) {
			if (!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
				//显示默认头像
				imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_avatar_default"));
				ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);
			}
			btnUserProfile.setVisibility(View.VISIBLE);
			btnUserProfile.setOnClickListener(this);
			// An empty name leaves the layout's text in place rather than blanking it.
			if (!ToolUtils.isEmtpty(mUserName)) {
				tvUserName.setText(mUserName);
			}
			btnChangeAccount.setVisibility(View.VISIBLE);
		} else {
			btnUserProfile.setVisibility(View.INVISIBLE);
			imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_avatar_default"));
			ImageLoader.getInstance().displayImage("", imIcon, mOptions);
			tvUserName.setText(ResourceUtils.getString(this, "ne_sh_please_login_first"));
			btnChangeAccount.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs after onCreate and after returning from child screens such as NePersonalInfoActivity,
	 * so the avatar, name and tag edited there are picked up here.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		showProfileItems();
		if (IUtils.getLoginFlag()) {	
			if (!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
				imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_avatar_default"));
				ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);
			}
			tvUserName.setText(UserInfo.getUserName());
			// An empty tag keeps the previous text, while the logged-out branch clears it
			// explicitly.
			if (!TextUtils.isEmpty(UserInfo.getUserTag())) {
				tvUserId.setText(UserInfo.getUserTag());
			}
		} else {
			imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_avatar_default"));
			ImageLoader.getInstance().displayImage("", imIcon, mOptions);
			tvUserId.setText("");
		}
	}

	/**
	 * Sets the login-type icon and the visibility of the "reming" block, then rebuilds the menu
	 * grid from SDKConfig's sorted user-center menus.
	 */
	private void showProfileItems() {
		if (IUtils.getLoginFlag()) {
			int type = UserInfo.getLoginType();
			switch (type) {
			case 1:
				imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_password"));
				llReming.setVisibility(View.GONE);				
				break;
			case 2:
				imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_password"));
				llReming.setVisibility(View.GONE);
				break;
			case 3:
				imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_email"));
				llReming.setVisibility(View.GONE);
				break;
			case 5:// 游客
				imLoginType.setImageResource(ResourceUtils.getDrawableId(this, ResourceWrapper.getVisitorResString(this)));
				// For a visitor login, the reming block stays visible unless the stored bound
				// guest uid equals the current user id.
				if (AppConfig.getBoundGuestUid(this) == UserInfo.getUserId()) {
					llReming.setVisibility(View.GONE);
				} else {
					llReming.setVisibility(View.VISIBLE);
				}
				break;
			case 7:
				imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_wechat"));
				// Login type 7 also hides the profile button that initView made visible.
				btnUserProfile.setVisibility(View.GONE);
				llReming.setVisibility(View.GONE);
				break;
			case 11:
				imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_password"));
				llReming.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		// LinkedHashSet keeps the sorted menu order and drops repeated item types, so two menus
		// mapping to the same type produce one grid cell.
		Set<Integer> arrays = new LinkedHashSet<Integer>();
		// 添加用户中心菜单项
		ArrayList<UserCenter.Menu> menus =SDKConfig.getUserCenter().getSortedMenus();
		for (int i =0;i<menus.size();i++){
			UserCenter.Menu menu = menus.get(i);
			NeUserCenterMenuList.addMenuList(arrays,menu);
		}
		ArrayList<Integer> dataArr = new ArrayList<Integer>(arrays);
		mAdapter = new ProfileAdapter(this, dataArr);
		// Two columns in landscape, one in portrait.
		gridview.setNumColumns(NPUserCenter.instance().isLandScreen() ? 2 : 1);
		gridview.setSelector(new ColorDrawable(0));
		gridview.setVerticalSpacing(dip2pixel(8));
		gridview.setAdapter(mAdapter);
		mAdapter.setItemClickListener(new ProfileAdapter.ItemClickListener() {

			@Override
			public void onItemClick(int type) {
				if (type == NeUserCenterMenuList.ITEM_TYPE_ACCOUNT) {
					onAccountManagerClick();
				} else if (type == NeUserCenterMenuList.ITEM_USER_HELP) {
					onUserHelpClick();
				} else if (type == NeUserCenterMenuList.ITEM_TYPE_BIND) {
					onBindAccountClick();
				} else if (type == NeUserCenterMenuList.ITEM_SERVICE_PROTO) {
					onTermServiceClick();
				} else if (type == NeUserCenterMenuList.ITEM_QIYU_CUSTOMER_SERVICE) {
					NPCustomerService.instance().showCustomerServicePage(NeProfileActivity.this, "", "");
				} else if(type == NeUserCenterMenuList.ITEM_UNDERAGE_REPORT){//未成年举报
					String key = NeUserCenterMenuList.MenuItems.MINOR_REPORT.getKey();
					UserCenter.Menu menu = SDKConfig.getUserCenter().getAllowShowMenu(key);
					if(menu!=null){
						String link = menu.getLink();
						if(!TextUtils.isEmpty(link)){
							Intent intent = new Intent(NeProfileActivity.this, WebActivity.class);
							intent.putExtra("url", link);
							startActivity(intent);
						}
					}
				}else if(type==NeUserCenterMenuList.ITEM_PRIVACY_MANAGE){//隐私管理
					Intent intent = new Intent(NeProfileActivity.this, PrivacyManagerActivity.class);
					startActivity(intent);
				}
			}

		});
	}
	
	private void onUserHelpClick() {
		Intent userHelpIntent = new Intent(this, NeWebViewActivity.class);
		userHelpIntent.putExtra("url", NPConst.USER_HELP);
		startActivity(userHelpIntent);
	}

	/**
	 * Opens the account-management web page and passes a "type" extra derived from the login type.
	 * For example, type 11 with getHasPswd() == 0 sends "mobile", and with any other value sends
	 * "mobile_pass". A login type not listed sends no "type" extra.
	 */
	private void onAccountManagerClick() {
		Intent intent = new Intent(this, NeWebViewActivity.class);
		intent.putExtra("url", NPConst.USER_MANNAGE);
		intent.putExtra("scene", "user_center");
		int type = UserInfo.getLoginType();
		switch (type) {
		case 1:
		case 11:
			if (UserInfo.getHasPswd() == 0) {
				intent.putExtra("type", "mobile");
			} else {
				intent.putExtra("type", "mobile_pass");
			}
			break;
		case 2:
			intent.putExtra("type", "mobile_pass");
			break;
		case 5:
			intent.putExtra("type", "visitor");
			break;
		case 7:
			intent.putExtra("type", "wechat");
			break;
		case 3:
			intent.putExtra("type", "email");
			break;
		case 8:
			intent.putExtra("type", "facebook");
			break;
		case 9:
			intent.putExtra("type", "google");
			break;
		}
		startActivity(intent);
	}

	private void onTermServiceClick() {
		Intent intent = new Intent(this, ServiceTermsActivity.class);
		startActivity(intent);
	}

	private void onBindAccountClick() {
		Intent intent = new Intent(this, NeBindAccountActivity.class);
		startActivity(intent);
	}

	/**
	 * Handles the back, change-account and profile buttons by comparing the view id with ids
	 * looked up by resource name.
	 */
	@Override
	public void onNoDoubleClick(View v) {
		int id = v.getId();
		if (id == ResourceUtils.getResourceId(this, "back")) {
			finish();
		} else if (id == ResourceUtils.getResourceId(this, "change_user")) {
			// Marks the saved login setting as logged out before broadcasting, so whoever handles
			// the change-user broadcast sees the updated flag.
			LoginSettings.getInstance(this).putLogin(false);
			Intent mIntent = new Intent();
			// The action carries the middle app id, and setPackage limits delivery to receivers in
			// this app's package.
			mIntent.setAction("ChangeUser_" + IUtils.getMiddleAppid());
			mIntent.setPackage(this.getPackageName());
			sendBroadcast(mIntent);
			finish();
		} else if (id == ResourceUtils.getResourceId(this, "user_profile")) {
			Intent mIntent = new Intent(this, NePersonalInfoActivity.class);
			startActivityForResult(mIntent, 0);
		}
	}



	@Override
	public void onDestroy() {
		if (null != broadcastReceiver) {
			unregisterReceiver(broadcastReceiver);
		}
		super.onDestroy();
	}
	
	
	/**
	 * Any "FinishProfile" broadcast closes this screen, whatever the intent's extras.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			close();
		}
	};
}
