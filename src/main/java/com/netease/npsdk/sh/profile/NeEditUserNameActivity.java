/*
 * Lets the user edit their user name and save it to the server. The text field starts with the
 * stored UserInfo name. A focus listener and a text watcher keep the save button and clear icon
 * matched to whether the field is empty. Saving sends an UpdateProfileReqChunk. Only when the
 * server returns result code 0 does it store the new name in UserInfo and close, which is where
 * NePersonalInfoActivity reads it back.
 */
package com.netease.npsdk.sh.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.usercenter.chunk.UpdateProfileReqChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.ResourceUtils;

public class NeEditUserNameActivity extends BaseActivity {
	
	private EditText edUserName;
	private TextView tvSave;
	private ImageView imClean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId( this,"ne_sh_channge_user_name"));
		initView();
	}
	

	private void initView(){
		
		RelativeLayout imBack = (RelativeLayout)findViewById(ResourceUtils.getResourceId( this, "rl_back"));
		imBack.setOnClickListener( new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				finish();
			}});
		
		tvSave = (TextView)findViewById(ResourceUtils.getResourceId( this, "save"));

		// Save starts disabled even though the field is prefilled, because the watcher is attached
		// only after setText. It is enabled once the field gains focus or is first edited.
		tvSave.setEnabled(false);//保存按钮:默认为非激活状态
		tvSave.setOnClickListener(this);
		edUserName=(EditText)findViewById(ResourceUtils.getResourceId(this,"edit_user_name"));
		imClean = (ImageView)findViewById(ResourceUtils.getResourceId( this, "clean"));
		imClean.setOnClickListener(this);
		edUserName.setText(UserInfo.getUserName());
		// Puts the cursor after the prefilled name.
		edUserName.setSelection(UserInfo.getUserName().length());
		
		//提交按钮：输入框是否有内容，改变提交按钮的状态,刷新界面
		edUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Acts only on gaining focus; losing focus leaves the button and icon as they
				// were. Opaque white #ffffffff marks the enabled button and half-transparent
				// #7fffffff the disabled one.
				if(hasFocus)
				{
					if(!TextUtils.isEmpty(edUserName.getText()))
					{
						tvSave.setTextColor(Color.parseColor("#ffffffff"));
						tvSave.setEnabled(true);
						imClean.setVisibility(View.VISIBLE);
					} else 
					{
						tvSave.setTextColor(Color.parseColor("#7fffffff"));
						tvSave.setEnabled(false);
						imClean.setVisibility(View.INVISIBLE);
					}
						
				}
					
				
				
			}
		});
		//文本框改变
		edUserName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Applies the same rule as the focus listener on every change, so emptying the
				// field disables save and hides the clear icon.
				if(!TextUtils.isEmpty(edUserName.getText()))
				{
					tvSave.setTextColor(Color.parseColor("#ffffffff"));
					tvSave.setEnabled(true);
					imClean.setVisibility(View.VISIBLE);
				}else
				{
					tvSave.setTextColor(Color.parseColor("#7fffffff"));
					tvSave.setEnabled(false);
					imClean.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		
	
	}
	@Override
	public void onNoDoubleClick(View v) {
		int id = v.getId();
		
		if( id == ResourceUtils.getResourceId( this,"save") ){
			//服务器请求成功后，刷新界面
			final LoadingDialog mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.show();
			
			// The field's text is sent as the new name; the second argument is sent empty.
			UpdateProfileReqChunk boltrendLoginChunkBuilder = new UpdateProfileReqChunk(edUserName.getText().toString(),"");
			ComReq cq = new ComReq();
			cq.request(getApplicationContext(), 2, false, boltrendLoginChunkBuilder,
					NPSdkProtocol.UPDATE_PROFILE_REQ, NPSdkProtocol.UPDATE_PROFILE_RESP , new IHttpListener(){
						@Override
						public void response(boolean result, IPR reader,String notes) {
							// The dialog is closed first, whatever the outcome.
							mLoadingDialog.dismiss();
							 if (result) {
							    	
							    	// The reply is a U8 result code followed by a length-prefixed
							    	// UTF-8 message.
							    	int result_code = reader.readU8();
									String msg = reader.readUTF8AsStringWithULEB128Length();
						            if (result_code == 0) {
							    		
						            	Toast.makeText(getApplicationContext(), ResourceUtils.getString(getApplicationContext(),"toastmsg_save_success"), Toast.LENGTH_SHORT).show();
						            	// UserInfo is updated only after success, so a failed
						            	// request leaves the stored name unchanged.
						            	UserInfo.setUserName(edUserName.getText().toString());
							            //关闭页面
										finish();
						            } else {
						            	// On a non-zero code the server message is shown only if
						            	// it is non-empty; otherwise the screen stays open with no
						            	// notice.
						            	if(!TextUtils.isEmpty(msg))
						            	{
						            		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
						            	}
						             }
						      } else {

						            Toast.makeText(getApplicationContext(), ResourceUtils.getString(getApplicationContext(),"toastmsg_network_error"), Toast.LENGTH_SHORT).show();
						      }
								
						}});
		}else if( id == ResourceUtils.getResourceId( this,"rl_back") ){
			
			finish();
			
		}else if(ResourceUtils.getResourceId(this,"clean") == id){//清除昵称
			//清空输入框
			edUserName.setText("");
			imClean.setVisibility(View.INVISIBLE);
			
		}
	}
}
