/*
 * Shows the user's avatar and name from UserInfo and opens the screens that change them. Tapping
 * the avatar row starts NeSelectUserIconActivity and tapping the name icon starts
 * NeEditUserNameActivity. When either returns, onActivityResult reloads both values from UserInfo
 * whatever the request or result code, so the edit screens only need to update UserInfo.
 */
package com.netease.npsdk.sh.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.customview.NeCircleImageView;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NePersonalInfoActivity extends BaseActivity {
	
	private ImageView imIcon; //头像
	private ImageView imChanngeUserName;//更改用户名
	private TextView  tvUserName;// 用户名
	private LinearLayout llChanngerUserIcon;//更改头像

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setFullScreen(true);//设置全屏
		setContentView(ResourceUtils.getLayoutId(this,"ne_sh_personal_info"));
		initView();
	}

	private void initView(){
		
		RelativeLayout rlBack = (RelativeLayout)findViewById(ResourceUtils.getResourceId( this, "rl_back"));
		rlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		llChanngerUserIcon= (LinearLayout)findViewById(ResourceUtils.getResourceId(getApplicationContext(), "change_user_icon"));
		llChanngerUserIcon.setOnClickListener(this);
		//头像
		imIcon = (NeCircleImageView)findViewById(ResourceUtils.getResourceId( this, "user_icon"));
		//修改用户名
		imChanngeUserName = (ImageView)findViewById(ResourceUtils.getResourceId( this, "channge_user_name"));
		imChanngeUserName.setOnClickListener(this);

		// The default avatar is set as the background so it shows while ImageLoader fetches the
		// URL with the mOptions display options; with an empty URL the view is left as the layout
		// defines it.
		if( !TextUtils.isEmpty(UserInfo.getAvatarUrl()) ){
			
			imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_avatar_default"));
			ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);
		}
		//用户名
		tvUserName = (TextView)findViewById(ResourceUtils.getResourceId( getApplicationContext(), "user_name"));
		tvUserName.setText(UserInfo.getUserName());
		
	}

	@Override
	public void onNoDoubleClick(View v) {
		
		int id = v.getId();
		
		if( id == ResourceUtils.getResourceId( getApplicationContext(), "change_user_icon") ){
			//跳转头像选择页
			Intent intent =new Intent(this,NeSelectUserIconActivity.class);
			// Both screens share request code 0, which works because onActivityResult never checks
			// it.
			startActivityForResult(intent, 0);
		}else if(ResourceUtils.getResourceId( this, "channge_user_name") == id ){
			//跳转修改用户名页面
			Intent intent =new Intent(this,NeEditUserNameActivity.class);
			startActivityForResult(intent, 0);
		}
		
	}
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data) {
		// 返回时刷新头像与用户名
		
		LogHelper.log("onActivityResult=======>"+UserInfo.getAvatarUrl());
		// As in initView, the avatar is reloaded only for a non-empty URL; the name is always
		// reset, including after a cancelled edit.
		if( !TextUtils.isEmpty(UserInfo.getAvatarUrl()))
		{
			
			imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_avatar_default"));
			ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);
			
		}  
		tvUserName.setText(UserInfo.getUserName());
	}
	

}
