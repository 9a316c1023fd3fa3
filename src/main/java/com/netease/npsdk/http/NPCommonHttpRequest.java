/*
 * Sends one protocol request to the configured server URL and turns the reply into a packet reader
 * for an IHttpListener. request() packs the chunk builders into a head plus encoded content, then
 * posts that as the body of a download task whose response goes into responseWriter, with custom
 * request headers added. The task reports back through onDownloadTaskStatusChanged(), which either
 * wraps the whole reply or extracts the chunk of respChunkType. The listener, response type and
 * multi flag are fields, so one instance serves one request at a time, and a later request()
 * overwrites them.
 */
package com.netease.npsdk.http;

import android.content.Context;
import android.util.Log;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.code.NPSDK;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.protocol.ProtocolRequestBuilder;
import com.netease.npsdk.utils.ByteChunk;
import com.netease.npsdk.utils.ByteChunkBuilder;
import com.netease.npsdk.utils.ByteChunkParser;
import com.netease.npsdk.utils.ChunkBuilder;
import com.netease.npsdk.utils.GetDeviceId;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketWriter;

import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.UUID;

public class NPCommonHttpRequest implements IDownloadTaskStatusListener {
	private DownloadService downloadService = new DownloadService();
	private int respChunkType;
	/**
	 * Receives the response body, since it is passed as the task's destination.
	 */
	private PacketWriter responseWriter = new PacketWriter();
	private IHttpListener listener;
	/**
	 * When true, the raw reply is handed to the listener without parsing.
	 */
	private boolean mMultiReq=false;
	
	public void request(Context context,
						boolean multi,
						ArrayList<ChunkBuilder> chunklist, 
						int reqChunkType, 
						int respChunkType,
						IHttpListener listener)
	{
		mMultiReq = multi;
		try {
			if (reqChunkType == NPSdkProtocol.GET_GAME_LIST_REQ ||
				reqChunkType == NPSdkProtocol.GET_LOGIN_INFO_REQ ||
				reqChunkType == NPSdkProtocol.GET_ALL_GIFT_INFO_REQ ||
				reqChunkType == NPSdkProtocol.GET_INFORMATION_REQ ||
				reqChunkType == NPSdkProtocol.GET_INFO_DETAILS_REQ)
			{
				
			}
			this.listener = listener;
			this.respChunkType = respChunkType;

			ProtocolRequestBuilder requestBuilder = new ProtocolRequestBuilder();
			for (ChunkBuilder chunkBuilder : chunklist) {
				requestBuilder.addChunk(chunkBuilder);
			}
			byte[] content = requestBuilder.toContentByteArray();
			// The head is built from the length of the unencoded content, and the encoded content
			// follows it in the body.
			byte[] head = requestBuilder.toHeadByteArray(content.length);
			byte[] encodedContent = NPSDK.NPEncode(content);
			PacketWriter pwc = new PacketWriter();
			pwc.write(head);
			pwc.write(encodedContent);
			
			// The reply is written into responseWriter, and status callbacks come back to this
			// object.
			DownloadTaskDefinition downloadTaskDefinition = new DownloadTaskDefinition(NPConst.REQUEST_SERVER_URL, responseWriter, this, IUtils.getMainHandler());
			downloadTaskDefinition.setParameter(DownloadTaskDefinition.PARAM_DATA, pwc.toByteArray());

			// The request id is a random UUID with its hyphens removed, upper-cased, with "-0"
			// appended.
			String req_id = UUID.randomUUID().toString().replace("-","").toUpperCase() + "-0";
			// Parameter keys without a leading '@' become request headers when the task runs, so
			// each of these goes out as a header.
			downloadTaskDefinition.setParameter("x-neshpt-api", "/fs/service");
			String req_type = "" + String.format("", reqChunkType);
			downloadTaskDefinition.setParameter("x-neshpt-api-tag", req_type);
			downloadTaskDefinition.setParameter("x-neshpt-sdkver", NPConst.NPSDK_VERSION);
			downloadTaskDefinition.setParameter("x-neshpt-appid", String.valueOf(IUtils.getMiddleAppid()));
			downloadTaskDefinition.setParameter("x-neshpt-os", "");
			String deviceId = GetDeviceId.getDeviceId();
			downloadTaskDefinition.setParameter("x-neshpt-device", deviceId);
			downloadTaskDefinition.setParameter("x-neshpt-ts", String.valueOf(System.currentTimeMillis()));
			downloadTaskDefinition.setParameter("x-neshpt-rid", req_id);
			downloadTaskDefinition.setParameter("x-neshpt-lang", NPConst.LANG);
			// A non-null task means the request is under way and the result will arrive through
			// the callback. A null task or any exception falls through to an immediate failure
			// response.
			IDownloadTask downloadTask = downloadService.createTask(downloadTaskDefinition, true);
			if (downloadTask != null) {
				return;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		listener.response(false, null, "");
	}
	
	/**
	 * Wraps a single PacketWriter as one chunk of reqChunkType and delegates to the list form.
	 */
	public void request(Context context,
			boolean multi,
						PacketWriter pw, int reqChunkType, int respChunkType, IHttpListener listener) {
		ByteChunkBuilder byteChunkBuilder = new ByteChunkBuilder(reqChunkType, pw);
		ArrayList<ChunkBuilder> list = new ArrayList<>();
		list.add(byteChunkBuilder);
		request(context, multi, list, reqChunkType, respChunkType, listener);
	}
	
	@Override
	public void onDownloadTaskStatusChanged(IDownloadTask task, DownloadTaskStatus status, Object info) {
		LogHelper.log("NPCommonHttpRequest status:" +status);
		if (listener == null) {
			Log.e("", "onDownloadTaskStatusChanged listener == null");
			return;
		}

		switch (status) {
			case Started:
				break;
			case Canceled:
			case Error:
			case Stopped:
				listener.response(false, null, "networkerror");
				break;
			case Finished: {
				// finish

				ProtocolParser parser = null;
				byte[] data = responseWriter.toByteArray();

				// In multi mode the whole reply is returned unparsed, so the caller reads every
				// chunk itself.
				if (mMultiReq) {
					IPR packetReader = new IPR(data);
					listener.response(true, packetReader, "");
					break;
				}

				// Otherwise only the chunk of respChunkType is registered, parsed and returned. A
				// missing chunk, a null payload or a ProtocolException all end in a failure
				// response.
				parser = new ProtocolParser();
				ByteChunkParser byteChunkParser = new ByteChunkParser(respChunkType);
				parser.addChunkParser(respChunkType, byteChunkParser);

				try {
					ProtocolData protocolData = parser.parse(data);
					if (protocolData != null) {
						ByteChunk chunk = (ByteChunk) protocolData.get(respChunkType);
						if (chunk != null && chunk.w != null) {
							IPR packetReader = new IPR(chunk.w.toByteArray());
							listener.response(true, packetReader, "");
							break;
						}
					} 
				} catch (ProtocolException e) {
					e.printStackTrace();
				}
				listener.response(false, null, "");
			}
			break;
		}
	}
}
