/*
 * Exit listener that reports the outcome of the SDK's exit flow to a Unity object and method, as
 * JSON built by PayResultSender.packResult. Result "0" carries whether the game should exit, and
 * "1" means no exit handler was provided.
 */
package com.netease.nusdk.bridge;

import com.netease.nusdk.helper.NEOnlineExitListener;
import com.unity3d.player.UnityPlayer;

/**
 * @descript: SdkController在exit后的回调函数将结果返回
 */
public final class ExitCallback implements NEOnlineExitListener
{
	private PayResultSender sender;
	private final String gameObject;
	private final String method;

	public ExitCallback(PayResultSender sender, String gameObject, String method)
	{
		this.sender = sender;
		this.gameObject = gameObject;
		this.method = method;
	}


	@Override
	public final void onSDKExit(boolean needExit)
	{
		// For example, needExit true sends {"result":"0","data":"true"}.
		String ret = PayResultSender.packResult("0", needExit ? "true" : "false");
		UnityPlayer.UnitySendMessage(gameObject, method, ret);
	}

	@Override
	public final void onNoExiterProvide()
	{
		String ret = PayResultSender.packResult("1", "");
		UnityPlayer.UnitySendMessage(gameObject, method, ret);
	}
}
