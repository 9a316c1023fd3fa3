/*
 * Drives the SDK's startup dialogs: the user agreement prompt first, then the announcement.
 * showUserAgreementDialog shows the agreement fragment when NeUserCenterApi.showInstruction
 * returns true. Accepting notifies the caller and moves on to showAnnouncement. Refusing opens a
 * second refusal dialog, whose refuse choice kills the process. When no instruction is needed, the
 * caller is told with code 0 and the announcement follows directly.
 */
package com.netease.nusdk.usercenter;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.util.Log;

import com.netease.nusdk.view.AnnouncementDialogFragment;

import java.lang.reflect.Field;

public class WindowManager {

    static String TAG = "NUSDK_WindowManager";

    public static void showUserAgreementDialog(final Activity activity, final DialogCallback callback) {

        if (NeUserCenterApi.showInstruction(activity)){
            NeUserAgreementSureFragment neUserAgreementSureFragment = new NeUserAgreementSureFragment();
            neUserAgreementSureFragment.showAllowingStateLoss(activity, "NeUserAgreementSureFragment", new NeUserAgreementSureFragment.UserProtocolCallBack() {
                @Override
                public void onAccept(int code, String msg) {
                    Log.e(TAG,"NeUserAgreementSureFragment: "+msg);
                    if (callback != null){
                        callback.onAccept(code,msg);
                    }
                    // The caller's callback runs before the announcement is shown.
                    showAnnouncement(activity);

                }

                @Override
                public void onRefuse(int code, String msg) {
                    Log.e(TAG,"NeUserAgreementSureFragment: "+msg);
                    NeAgreementRevokeRefuseFragment neAgreementRevokeRefuseFragment = new NeAgreementRevokeRefuseFragment();
                    neAgreementRevokeRefuseFragment.showAllowingStateLoss(activity, NeAgreementRevokeRefuseFragment.class.getSimpleName(), new NeAgreementRevokeRefuseFragment.CallBack() {
                        // Accepting in the refusal dialog runs no code here: the caller is not
                        // notified and no announcement is shown.
                        @Override
                        public void onAccept(int code, String msg) {

                        }

                        @Override
                        public void onRefuse(int code, String msg) {
                            android.os.Process.killProcess(android.os.Process.myPid());   //结束当前进程
                        }
                    });
                }
            });
        } else  {
            // Reports code 0 with a fixed message, then continues to the announcement just as the
            // accept path does.
            callback.onAccept(0,"showInstruction is false");
            showAnnouncement(activity);
        }
    }

    public static void showAnnouncement(Activity activity){
        if (NeUserCenterApi.shouldShowAnnouncement(activity)){
            String tag = AnnouncementDialogFragment.class.getName();
            final AnnouncementDialogFragment f = new AnnouncementDialogFragment();
            try {
                //通过反射将mDismissed设置为false
                // 将mShownByMe改为true
                Field dismissFiled = DialogFragment.class.getDeclaredField("mDismissed");
                dismissFiled.setAccessible(true);
                dismissFiled.set(f, false);
                final Field shownFiled = DialogFragment.class.getDeclaredField("mShownByMe");
                shownFiled.setAccessible(true);
                shownFiled.set(f, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            ft.add(f, tag);
            // commitAllowingStateLoss lets the commit proceed even after the activity has saved
            // its state, where commit() would throw. In that case the fragment may be lost when
            // the state is restored.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Told when the user agreement has been accepted, or needs no confirmation (code 0).
     */
    public interface DialogCallback {
        void onAccept(int code, String msg);
    }

}
