/*
 * Lists the bound accounts of the current session and starts new bindings. getBindAccountList asks
 * the server for the bound list, decodes it and gives the adapter every entry whose type is
 * non-zero. jumpThirdParty and jumpBindBoltrendAccount start a binding by account type. Phone and
 * email bindings run in NeWebViewActivity and come back through onActivityResult. The WeiXinLogin
 * binding comes back as a broadcast caught by mReceiver, which posts the credential to
 * /user/bindArchive. A successful binding reloads the list, except when the web view returns
 * result code 30: then the bind listener is told of success and the screen closes.
 */
package com.netease.npsdk.sh.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.profile.adapter.BindAccountAdapter;
import com.netease.npsdk.sh.profile.bean.BindAccountBean;
import com.netease.npsdk.sh.tool.HttpCallback;
import com.netease.npsdk.sh.tool.HttpUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.chunk.GetBindAccountReqChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NeBindAccountActivity extends BaseActivity {

	/**
	 * Request codes for the two web-view binding screens, matched again in onActivityResult to
	 * tell phone from email.
	 */
	public final static int  BIND_PHONE_REQUEST = 20;
	public final static int  BIND_EMAIL_REQUEST = 21;
	/**
	 * Result code from the web view that makes onActivityResult report success to the bind
	 * listener and close, instead of reloading the list.
	 */
	public final static int  CP_BIND_RESULT = 30;
	private GridView mListView;
	BindAccountAdapter mAdapter;
	ImageView imBack;
	private RelativeLayout mTimeoutLayout;
	LoadingDialog loadingDialog;

	/**
	 * Toast texts loaded once in onCreate; the receiver and its HTTP callback read them, so they
	 * must be set before the receiver is registered.
	 */
	private String bindSuccessMsg;
	private String bindFailedMsg;

	//微信绑定广播。
	protected BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(IUtils.transName("WX_BIND_SUCCESS"))) {
				LogHelper.log("WX_BIND_SUCCESS=======>");
				// The credential is sent as dynamicAuthCode together with the fixed channel 7 and
				// platform 2 values; a JSON status of 200 counts as success and reloads the list
				// so the new binding shows.
				String credential = intent.getStringExtra("credential");

				LogHelper.log(credential);

				try {
					JSONObject json = new JSONObject();
					json.put("dynamicAuthCode", credential);
					json.put("channel", 7);
					json.put("platform", 2);
					HttpUtils.acAgentHttpPost("/user/bindArchive", json.toString(), new HttpCallback() {
						@Override
						public void onNetworkSuccess(String result) {
							try {
								JSONObject response = new JSONObject(result);
								final int status = response.optInt("status");
								final String msg = response.optString("message");
								if(status==200)
								{
									Toast.makeText(NeBindAccountActivity.this, bindSuccessMsg, Toast.LENGTH_SHORT).show();
									getBindAccountList();
								}
								else
								{
									// The server's message is preferred; an empty or missing
									// message falls back to the generic failure text.
									String errorMsg = !TextUtils.isEmpty(msg)?msg:bindFailedMsg;
									Toast.makeText(NeBindAccountActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								// A reply that is not valid JSON is treated as a failed binding.
								e.printStackTrace();
								Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onNetworkFailure(String msg) {
							Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
						}
					});
				} catch (JSONException e) {
					// If building the request body throws, only the stack trace is printed and the
					// user sees no toast.
					e.printStackTrace();
				}

			} else if (action.equals(IUtils.transName("WX_BIND_FAILED"))) {
				Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Read from the launching intent; when true, leaving through back reports failure to the bind
	 * listener, and the flag is passed on to the web-view binding screen.
	 */
	boolean hasBindCallback = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen(true);
		setContentView(ResourceUtils.getLayoutId(this,"ne_sh_bind_account_activity"));
		loadingDialog = new LoadingDialog(this);
		bindSuccessMsg = ResourceUtils.getString(this,"ne_sh_account_binding_succeeded");
		bindFailedMsg = ResourceUtils.getString(this,"ne_sh_account_binding_failed");

		hasBindCallback = getIntent().getBooleanExtra("hasBindCallback", false);
		initView();

		IntentFilter filter = new IntentFilter();
		filter.addAction(IUtils.transName("WX_BIND_SUCCESS"));
		filter.addAction(IUtils.transName("WX_BIND_FAILED"));

		// On API 33 and later the receiver is registered as not exported, so broadcasts sent by
		// other apps are not delivered to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//注销广播。
		if (mReceiver != null) {
			// Unregisters the receiver registered in onCreate, so no broadcast reaches a destroyed
			// activity.
			unregisterReceiver(mReceiver);
		}
	}
	private void initView(){

		imBack = (ImageView)findViewById(ResourceUtils.getResourceId(this,"back"));
		mTimeoutLayout = (RelativeLayout)findViewById(ResourceUtils.getResourceId(this,"time_out_layout"));
		mTimeoutLayout.setOnClickListener(this);
		imBack.setOnClickListener(this);
		
		mListView = (GridView)findViewById(ResourceUtils.getResourceId(this,"bind_list"));
		
		// Two columns in landscape, one in portrait.
		if( NPUserCenter.instance().isLandScreen())
			mListView.setNumColumns(2);
		else
			mListView.setNumColumns(1);
		
		// A fully transparent selector hides the default pressed and selected highlight on grid
		// items.
		mListView.setSelector(new ColorDrawable(0));

		// The adapter starts with no list; the request at the end of this method fills it.
		mAdapter = new BindAccountAdapter(this, null);
		mListView.setAdapter(mAdapter);
		
		getBindAccountList();
	}
	
	public void onNoDoubleClick(View v){
		int mID = v.getId();
		
		// Back goes through onBack so the bind listener is notified; tapping the timeout layout
		// retries the list request.
		if(ResourceUtils.getResourceId(this,"back") == mID){

			onBack();
			
		}else if(ResourceUtils.getResourceId(this,"time_out_layout") == mID){

			getBindAccountList();
		}
	}
	

	void onBack()
	{
		// Only screens opened with hasBindCallback report "bind_failure" when the user leaves
		// without binding.
		if(hasBindCallback)
		{
			NPUserCenter.instance().invokeBindListener(false,"bind_failure");
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		if( keyCode == KeyEvent.KEYCODE_BACK){
			
			onBack();
			
			// onBack already finishes the activity, so returning false skips super and the default
			// back handling.
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	private void getBindAccountList(){
		
		GetBindAccountReqChunk boltrendLoginChunkBuilder = new GetBindAccountReqChunk( UserInfo.getSessionId());
		ComReq cq = new ComReq();
		showLoading( );
        cq.request(this, 1, false, boltrendLoginChunkBuilder, NPSdkProtocol.GET_BOUND_ACCOUNT_REQ, NPSdkProtocol.GET_BOUND_ACCOUNT_RESP, new IHttpListener(){

			@Override
			public void response(boolean result, IPR reader, String notes) {
	            LogHelper.log("result=======>"+result);
				// If the activity is no longer active, the response is dropped before any view is
				// touched, including the loading dialog.
				if( !isActive() ){
					
					LogHelper.log( "!isActive()"+!isActive() );
					return ;
				}
				
				dismissLoading( );
				// The timeout view is hidden on every response that gets here; only a network
				// error below shows it again.
				mTimeoutLayout.setVisibility(View.GONE);
			    if (result) {
			    	
			    	// Fields must be read in this exact order: a U8 result code, a length-prefixed
			    	// UTF-8 message that is skipped, a U16 entry count, then per entry a U32 type,
			    	// a U32 status and a UTF-8 account. Reading out of order would misalign every
			    	// later field.
			    	int result_code = reader.readU8();
					reader.readUTF8AsStringWithULEB128Length();
		            if (result_code == 0) {

						int  size = reader.readU16();
			    		LogHelper.log("bindingList size:"+size);
			    		
			    		List<BindAccountBean> orignalList = new ArrayList<BindAccountBean>();
			    		
			    		for( int i=0; i<size; i++){
			    			
			    			BindAccountBean item = new BindAccountBean();
			    			
			    			item.setType( reader.readU32() );
			    			item.setStatus( reader.readU32() );
							item.setAccount( reader.readUTF8AsStringWithULEB128Length() );
			    			orignalList.add(item);
							LogHelper.log("type:"+item.getType()+" status:"+item.getStatus()+" account:"+item.getAccount());
			    		}
			    		
			    		ArrayList<BindAccountBean> hasBinfAccounts = new ArrayList<BindAccountBean>();
			    		
			    		for( BindAccountBean mb : orignalList ){
			    			
			    			// Entries with type 0 are dropped. Example: three entries with types
			    			// 0, 1 and 3 give the adapter a list of two.
			    			if( mb.getType() != 0 )
			    			{
								hasBinfAccounts.add( mb );
			    			}
			    		}
			    		
			    		// With zero entries the adapter is not updated and keeps its previous
			    		// list; a non-zero result code also leaves it unchanged and shows no
			    		// message.
			    		if( orignalList.size() > 0 )
							mAdapter.setList( hasBinfAccounts );
		            }
		            
		        } else {

					//show time out ui when network error
					if( notes != null && notes.equals("networkerror")){
						
						mTimeoutLayout.setVisibility(View.VISIBLE);
					}
		        }
			    
			}});
	}
	
	public void jumpThirdParty (int type){
		// Only type 7 is handled; the outcome arrives later as one of the two broadcasts mReceiver
		// listens for, not as a return value.
		if( type == 7 )
		{//用户选择微信
			WeiXinLogin wLogin = new WeiXinLogin();
			wLogin.authLogin(this,"boltrend_sdk_bind");
		}
	
	}
	public void jumpBindBoltrendAccount(int type){
		
		Intent intent = new Intent(this, NeWebViewActivity.class );
        intent.putExtra("url",NPConst.BIND_ACCOUNT_URL );
		intent.putExtra("bind",1);
		// Type 1 opens the phone flow with template 3 and type 3 opens the email flow with
		// template 4, each under its own request code; any other type builds the intent but starts
		// nothing.
		if( type == 1 )
		{
			intent.putExtra("type","mobile");
			intent.putExtra("template",3);
			intent.putExtra("hasBindCallback",hasBindCallback);
			startActivityForResult(intent, BIND_PHONE_REQUEST );
		}else if( type == 3 ){
			
			intent.putExtra("type","email");
			intent.putExtra("template",4);
			intent.putExtra("hasBindCallback",hasBindCallback);
			startActivityForResult(intent, BIND_EMAIL_REQUEST );
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		LogHelper.log("requestCode=======>"+requestCode+" resultCode:"+resultCode);
		// Only results of the two binding requests are handled, and only when the returned extras
		// carry bindSuccess true; a failed or cancelled binding does nothing here.
		if( requestCode == BIND_PHONE_REQUEST || requestCode == BIND_EMAIL_REQUEST ){
			
			if(data != null){
    			
    			Bundle results = data.getExtras();

    			if( results != null ){
    				
    				boolean bindSuccess = results.getBoolean("bindSuccess",false);
					LogHelper.log("bindSuccess "+bindSuccess);
    				if( bindSuccess ){
						Toast.makeText(this, ResourceUtils.getString(this,"ne_sh_account_binding_succeeded"), Toast.LENGTH_SHORT).show();
    					if( requestCode == BIND_PHONE_REQUEST )
						{
							// Result code 30 reports success to the bind listener and closes this
							// screen; any other result code reloads the list. The email branch
							// below does the same.
							if( resultCode != CP_BIND_RESULT )
							{//SDK绑定
								LogHelper.log( "getBindAccountList()");
								getBindAccountList();
							}else{//CP绑定
								NPUserCenter.instance().invokeBindListener(true,"bind_success");
								finish();
							}
						}
    					else if(  requestCode == BIND_EMAIL_REQUEST )
						{
							if( resultCode != CP_BIND_RESULT )
							{//SDK绑定
								LogHelper.log( "getBindAccountList()");
								getBindAccountList();
							}else{//CP绑定

								NPUserCenter.instance().invokeBindListener(true,"bind_success");
								finish();
							}
						}
    				}
    			}
    		}
			
		}
	
	}
	
	private void dismissLoading( ){
		
		loadingDialog.dismiss();
	}
	
	private void showLoading( ){
	
		loadingDialog.show();
	}
}
