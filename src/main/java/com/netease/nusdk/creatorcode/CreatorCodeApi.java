/*
 * Entry points for the creator-code feature: it shows the creator-code dialog and sends query and
 * submit requests. Each request packs the app id, channel id and channel user id (plus the code,
 * for submit) with IPW. It sends them under a request and response type pair, and a listener turns
 * the reply into a callback. Failures thrown while building or sending report state -2 to the same
 * callback.
 */
package com.netease.nusdk.creatorcode;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.Log;

import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.device.DeviceInfo2;
import com.netease.nusdk.utils.Utils;

import java.lang.reflect.Field;

public final class CreatorCodeApi {
    /**
     * Request and response type numbers passed to ComReq; each request type is paired with the
     * next number as its response type.
     */
    private static int submitRequestType = 0x211;
    private static int submitResponseType = 0x212;

    private static int queryRequestType = 0x213;
    private static int queryResponseType = 0x214;
    
    static String logTag = "NUSDK_NeCreatorCode";
    
    public static void showCreatorCodeFragment(Activity activity) { 
    	CreatorCodeFragment creatorCodeFragment = new CreatorCodeFragment();
    	// Sets DialogFragment's private mDismissed to false and mShownByMe to true by reflection,
    	// matching the state that show() would set, because the fragment is added by a manual
    	// transaction instead. If the fields cannot be set, the stack trace is printed and the
    	// fragment is still added.
    	try {
			Field mDismissedF = DialogFragment.class.getDeclaredField("mDismissed");
			mDismissedF.setAccessible(true);
			mDismissedF.set(creatorCodeFragment,false);
			Field mShownByMeF = DialogFragment.class.getDeclaredField("mShownByMe");
			mShownByMeF.setAccessible(true);
			mShownByMeF.set(creatorCodeFragment,true);
		} catch (Exception e) {
			e.printStackTrace();
		}

        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(creatorCodeFragment, "NeCreatorCodeFragment");
        // commitAllowingStateLoss lets the add run even after the activity has saved its state.
        transaction.commitAllowingStateLoss();
    }

    public static void queryCreatorCode(Activity activity, CreatorCodeResultCallback callback) {
        try {
        	IPW pw = new IPW();
            pw.writeUTF8WithLength(Utils.getAppId(activity), 2);
            pw.writeUTF8WithLength(Utils.getChannelId(activity), 2);
            pw.writeUTF8WithLength(DeviceInfo2.getInstance().user.getChannelUserId(), 2); 
            ComReq request = new ComReq();
			request.request(activity, pw, queryRequestType, queryResponseType, new QueryCreatorCodeListener(callback));
		} catch (Exception e) {
            Log.e(logTag, "queryCreatorCode failed: throw exception.");
            // Exceptions thrown here are reported as state -2, the same state the response
            // listeners use for a failed request, so callers handle both the same way.
            callback.onResult(-2, "queryCreatorCode throw exception:" + e.toString());
            e.printStackTrace();
		}
    }

    public static void submitCreatorCode(Activity activity, String creatorCode, CreatorCodeResultCallback callback) {
        try {
        	IPW pw = new IPW();
            pw.writeUTF8WithLength(Utils.getAppId(activity), 2);
            pw.writeUTF8WithLength(Utils.getChannelId(activity), 2);
            pw.writeUTF8WithLength(DeviceInfo2.getInstance().user.getChannelUserId(), 2);
            // The code is written last; BlankCodeSubmitCallback passes an empty string here to
            // withdraw support.
            pw.writeUTF8WithLength(creatorCode, 2);
            ComReq request = new ComReq();
			request.request(activity, pw, submitRequestType, submitResponseType,
					new SubmitCreatorCodeListener(creatorCode, callback));
		} catch (Exception e) {
            Log.e(logTag, "submitCreatorCode failed: throw exception.");
            callback.onResult(-2, "submitCreatorCode throw exception:" + e.toString());
            e.printStackTrace();
		}
    }
    
}
