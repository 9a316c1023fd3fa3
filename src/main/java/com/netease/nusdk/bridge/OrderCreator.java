/*
 * Creates a payment order asynchronously. createOrder shows a loading dialog, builds a request
 * packet from a header, optional extra parameters, the pay info, the channel version and a tail,
 * transforms the bytes, and submits them as a download to the order URL with this object as
 * listener. When the download ends, onDownloadTaskStatusChanged reads the response from the shared
 * writer and calls afterSuccess or afterFailed. Those dismiss the dialog and pass the result to
 * the caller's callback. createOrder must run before any status callback, since it sets the
 * dialog, callback and pay info that those methods use.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.DoAfter;
import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.NEChannelConst;
import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.base.NEOrder;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.download.DownloadListener;
import com.netease.nusdk.download.DownloadRequest;
import com.netease.nusdk.download.DownloadStatus;
import com.netease.nusdk.utils.Utils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * @descript: 创建订单，是异步的
 */
public final class OrderCreator implements DoAfter, DownloadListener
{
	/**
	 * Collects the downloaded response bytes; it is handed to the DownloadRequest and read back in
	 * the Finished branch.
	 */
	private com.netease.nusdk.utils.PacketWriter2 writer;
	private com.netease.nusdk.utils.StreamUtils taskManager;
	private PayInfo payInfo;
	/**
	 * Caller's callback, set on each createOrder call and used by afterSuccess and afterFailed.
	 */
	private DoAfter callback;
	private com.netease.npsdk.usercenter.widget.LoadingDialog loadingDialog;
	private String tag;

	public OrderCreator()
	{
		this.writer = new com.netease.nusdk.utils.PacketWriter2();
		this.taskManager = new com.netease.nusdk.utils.StreamUtils();
		this.tag = "NUSDK_NEOrderCreator";

	}

	/**
	 * The addition map is expected to hold Integer keys and String values; the context is cast to
	 * Activity before the try block, so a context that is not an Activity throws to the caller
	 * without reaching afterFailed.
	 */
	public final void createOrder(Context activity, DoAfter callback, PayInfo payInfo, String ext, String payExt, Map addition)
	{

        Log.d(tag,"start to createOrder. PayInfo: itemName = " + payInfo.itemName
                + " unitPrice = " + payInfo.unitPrice
                + " defaultCount = " + payInfo.defaultCount
                + " currencyType = " + payInfo.mCurrentcyType
                + " productId = " + payInfo.mProductId
                + " callbackUrl = " + payInfo.callbackUrl
                + " callbackInfo = " + payInfo.callbackInfo
                + " NEConst.ORDER_URL: " + NEConst.ORDER_URL);

		// The dialog, callback and pay info are set before the try so that every failure path
		// below can dismiss and report through afterFailed.
		loadingDialog = new com.netease.npsdk.usercenter.widget.LoadingDialog((Activity)activity);
		loadingDialog.show();
		this.callback = callback;
		this.payInfo = payInfo;
		try
		{
			com.netease.nusdk.protocol.RequestPacket request = new com.netease.nusdk.protocol.RequestPacket();
			request.addElement(new com.netease.nusdk.protocol.RequestHeader());

			// The extra-parameters element is added only when a map is given; an empty map still
			// adds it, with no entries written.
			if (addition != null)
			{
				com.netease.nusdk.protocol.ExtraParams params = new com.netease.nusdk.protocol.ExtraParams();
				Set localSet = addition.entrySet();
				for (Iterator localIterator = localSet.iterator(); localIterator.hasNext(); )
				{
					Map.Entry localEntry = (Map.Entry)localIterator.next();
					// A key that is not an Integer or a value that is not a String makes these
					// casts throw, and the catch below turns that into afterFailed.
					int k = ((Integer)localEntry.getKey()).intValue();
					String spare = (String)localEntry.getValue();

					params.count += 1;
					// This local writer belongs to params and hides the field that collects the
					// response.
					com.netease.nusdk.utils.PacketWriter2 writer = params.getWriter();
					writer.writeInt(k);
					// A null value is written as an empty string, so every key still gets a string
					// after its int.
					if (spare == null)
						spare = "";
					writer.writeString(spare, 2);
				}

				request.addElement(params);
			}

			request.addElement(new com.netease.nusdk.protocol.PayInfoElement(payInfo, ext, payExt));
			request.addElement(new com.netease.nusdk.protocol.VersionElement(IUtils.bytesToString(NEChannelConst.VERSION)));
			request.addElement(new com.netease.nusdk.protocol.RequestTail());

			byte[] data = request.toByteArray();
			Utils.getRandom();
			// The request bytes go through XorByteArrayUtils.decode before sending; the response
			// goes through encode after download.
			byte[] bodyData = com.netease.nusdk.utils.XorByteArrayUtils.decode(data);
			DownloadRequest localDownloadRequest = new DownloadRequest(new String(NEConst.ORDER_URL), writer, this, Utils.getMainHandler());
			localDownloadRequest.setParam(DownloadRequest.bodyKey, bodyData);
			// A non-null result from submit means the request is queued: the method returns and
			// waits for status callbacks. A null result, or any exception while building, falls
			// through to afterFailed.
			if (taskManager.submit(localDownloadRequest, true) != null)
			{
				Log.e(tag, "createOrderAndDo downloadTask is not null.");
				return;
			}
		}
		catch (Exception localException)
		{
			Log.e(tag, "createOrderAndDo catch exception: " + localException.toString());
			localException.printStackTrace();
		}

		// Reached only when submit returned null or an exception was caught above.
		afterFailed("createOrderAndDo failed.", null);
	}

	@Override
	public final void afterFailed(String description, Exception e)
	{
        // The dialog is cleared on each result, so the next createOrder creates a new one.
        loadingDialog.dismiss();
        loadingDialog = null;
		Log.e(tag, "afterFailed");
		callback.afterFailed(description, e);
	}

	@Override
	public final void afterSuccess(NEOrder order)
	{
        loadingDialog.dismiss();
        loadingDialog = null;
		Log.e(tag, "afterSuccess orderid = " + order.orderId );
		// The order number goes to the pay callback first, before the caller's callback.
		if (payInfo.payCallback != null)
		{
			payInfo.payCallback.onOderNo(order.orderId);
		}
		callback.afterSuccess(order);
	}

    /* 实现DownloadListener接口 */
	@Override
	public final void onDownloadTaskStatusChanged(DownloadStatus status)
	{

		Log.e(tag, "createOrderAndDo onDownloadTaskStatusChanged status = " + status.toString());

		// Started does nothing, so the dialog stays up until a final status arrives.
		if (status == DownloadStatus.Started)
		{

		} else if (status == DownloadStatus.Canceled || status == DownloadStatus.Error || status == DownloadStatus.Stopped)
		{

			afterFailed("onDownloadTaskStatusChanged not started.", null);

		} else if (status == DownloadStatus.Finished)
		{
			try {

				byte[] data = writer.getData();
				byte[] decodeData = com.netease.nusdk.utils.XorByteArrayUtils.encode(data);
				com.netease.nusdk.protocol.ResponseReader responseReader = new com.netease.nusdk.protocol.ResponseReader();
				// Parser id 3 is registered here and the same id is read back below.
				responseReader.register(3, new com.netease.nusdk.protocol.OrderResponseParser());
				com.netease.nusdk.protocol.ResponseMessage protoMessage = responseReader.read(decodeData);

				if (protoMessage != null) {

					com.netease.nusdk.protocol.OrderResponse nsResponseProtol = (com.netease.nusdk.protocol.OrderResponse)protoMessage.get(3);

					// Result codes: 0 means success; 2 fails with "payment closed", 3 with
					// "invalid currency type", and any other nonzero code or a missing response
					// with "create order failed". For example, resultCode 3 calls
					// afterFailed("货币类型不合法", null).
					if (nsResponseProtol == null || nsResponseProtol.resultCode != 0)
                    {
						if(nsResponseProtol != null && nsResponseProtol.resultCode == 2)
                            afterFailed("支付已关闭", null);
                        else if(nsResponseProtol != null && nsResponseProtol.resultCode == 3)
                            afterFailed("货币类型不合法", null);
                        else
                            afterFailed("创建订单失败", null);
                    }
					else {

						NEOrder order = new NEOrder();
						order.orderId = nsResponseProtol.orderId;
						afterSuccess(order);
					}

				}else{

					afterFailed("onDownloadTaskStatusChanged protocolData is null.", null);
				}

			}catch(Throwable t){

				Log.e(tag, t.toString());
				t.printStackTrace();
				afterFailed("onDownloadTaskStatusChanged catch exception.", null);
			}
		}
	}

}
