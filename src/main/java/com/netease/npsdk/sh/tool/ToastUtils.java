/*
 * Shows short or long Android toasts through static helpers, skipping null or empty text unless
 * the caller forces it. getInstance lazily keeps one instance holding the application context
 * rather than the context passed in.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
	private Context mContext;
	private static ToastUtils sToastUtils = null;
	private ToastUtils(Context context){
		mContext = context;
	}
	public static ToastUtils getInstance(Context context){
		if(sToastUtils == null){
			synchronized (ToastUtils.class) {
				if(sToastUtils == null){
					sToastUtils = new ToastUtils(context.getApplicationContext());
				}
			}
			
		}
		return sToastUtils;
	}
	public void show(){
	}
	
	public static void showToast(Context context, String text) {
    	if(!TextUtils.isEmpty(text)){
    		Toast.makeText(context, text, Toast.LENGTH_SHORT).show(); 
    	}
	}
	
	/**
	 * 如果要强行显示toast
	 */
	public static void showToast(Context context, String text, boolean force) {
		// With force set, the toast is shown even when text is null or empty.
		if(force){
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show(); 
		}else{
			if(!TextUtils.isEmpty(text)){
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show(); 
			}
		}
	}
	
	public static void showLongToast(Context context, String text) {
		if(!TextUtils.isEmpty(text)) {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		}
	}
}
