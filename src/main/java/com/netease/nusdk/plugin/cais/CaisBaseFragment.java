/*
 * Base dialog fragment for the CAIS screens. It makes its dialog untitled, non-cancelable and
 * transparent-backed, and reads the screen metrics when attached. While its view exists it listens
 * through ExitReceiver for a channel-specific exit broadcast, the same action that
 * sendExitBroadcast sends. onCreateView registers the receiver on the host activity and
 * onDestroyView unregisters it from that same stored activity, so the two calls must pair up.
 * Subclasses handle clicks in onClickView, which onClick throttles.
 */
package com.netease.nusdk.plugin.cais;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.netease.nusdk.utils.Utils;

import java.lang.reflect.Field;

public class CaisBaseFragment extends DialogFragment
  implements View.OnClickListener
{
  private DisplayMetrics displayMetrics;
  public static String TAG = "NUSDK_NeCaisBaseFragment";
  private int screenHeight;
  private int screenWidth;
  private float density;
  private final int clickIntervalMs = 500;
  private BroadcastReceiver exitReceiver = new ExitReceiver(this);
  private Activity receiverActivity;
  private long lastClickTime = 0L;

  /**
   * The dialog settings are applied here, before the dialog gets its content, because
   * requestWindowFeature must come before content is added.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    IntentFilter filter = new IntentFilter();
    if (getActivity() != null)
    {
      // The action includes the channel id, so only fragments on the same channel as the sender
      // share it.
      filter.addAction("ExitFragment_" + Utils.getChannelId(getActivity()));
      getActivity().registerReceiver(this.exitReceiver, filter);
      // Kept so onDestroyView unregisters from the activity it registered with, even if
      // getActivity() has changed or returns null by then.
      this.receiverActivity = getActivity();
    }
    getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable());
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    getDialog().setCanceledOnTouchOutside(false);
    getDialog().setCancelable(false);
    setRetainInstance(true);
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    this.displayMetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
    // The soft keyboard pans the window instead of resizing it.
    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    this.screenHeight = this.displayMetrics.heightPixels;
    this.screenWidth = this.displayMetrics.widthPixels;
    this.density = this.displayMetrics.density;
  }

  /**
   * Sends the action that onCreateView registers, so every registered fragment of this channel,
   * this one included, receives it; nothing is sent while detached.
   */
  public final void sendExitBroadcast()
  {
    Intent intent = new Intent();
    if (getActivity() != null)
    {
      intent.setAction("ExitFragment_" + Utils.getChannelId(getActivity()));
      getActivity().sendBroadcast(intent);
    }
  }

  public void onDestroyView()
  {
    if (this.receiverActivity != null)
    {
      this.receiverActivity.unregisterReceiver(this.exitReceiver);
      this.receiverActivity = null;
    }
    super.onDestroyView();
    // Reset the framework's private child fragment manager through reflection
    while (true)
    {
      try
      {
        // The loop runs once: it returns after the field is cleared, or throws if the field is
        // missing or cannot be written.
        Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
        field.setAccessible(true);
        field.set(this, null);
        return;
      }
      catch (NoSuchFieldException e)
      {
        throw new RuntimeException(e);
      }
      catch (IllegalAccessException e)
      {
        throw new RuntimeException(e);
      }
    }
  }

  public void onClick(View view)
  {
    long now = System.currentTimeMillis();
    // Each click, even an ignored one, resets lastClickTime. For example, taps at 0, 400 and 800
    // ms fire only once, at 0, because each gap is 400 ms.
    if (now - this.lastClickTime > 500L)
      onClickView(view);
    this.lastClickTime = now;
  }

  /**
   * Empty hook for subclasses; it receives only clicks that pass the throttle.
   */
  public void onClickView(View view)
  {
  }
}
