/*
 * Sends payment results to a Unity object and method as JSON of the form
 * {"result":code,"data":text}: "0" for success, "1" for failure, "2" with the order number. One
 * shared instance is created lazily on first getInstance. The public gameObject and method fields
 * are read on every callback, so they decide where results go. ExitCallback also uses packResult.
 */
package com.netease.nusdk.bridge;

import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * 用于向Unity客户端发送支付结果的类
 */
public final class PayResultSender implements NEOnlinePayResultListener
{
	//单例实例
	private static PayResultSender instance;

	public String gameObject;
	public String method;

	public static PayResultSender getInstance()
	{
		if (instance == null)
		{
			instance = new PayResultSender();
		}
		return instance;
	}

	/**
	 * 将结果打包成json
	 * @param code 结果代码
	 * @param data 结果数据
	 * @return json字符串
	 */
	public static String packResult(String code, String data)
	{
		JSONObject object = new JSONObject();
		try
		{
			object.put("result", code);
			object.put("data", data);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return object.toString();
	}

	/**
	 * 支付失败的代码编号为1
	 */
	@Override
	public final void onFailed(final String s)
	{
		String ret = packResult("1", s);

		UnityPlayer.UnitySendMessage(gameObject, method, ret);
	}

	/**
	 * 支付成功的代码编号为0
	 */
	@Override
	public final void onSuccess(final String s)
	{
		String ret = packResult("0", s);

		UnityPlayer.UnitySendMessage(gameObject, method, ret);
	}
    /**
     * 支付结果的代码编号为2，data段是订单号
     */
    @Override
    public final void onOderNo(String s) {
        String ret = packResult("2",s);
        UnityPlayer.UnitySendMessage(gameObject,method,ret);
    }
}
