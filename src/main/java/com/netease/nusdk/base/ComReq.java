/*
 * Serializes an IPW payload into a framed protocol packet, chooses an endpoint and API tag from
 * the command id, and submits it as an HTTP request through the download manager held by
 * RequestState. The listener and the expected response command travel on that RequestState into
 * the DownloadRequest. If building or submitting throws, or no task is returned, the listener gets
 * an immediate failure.
 */
package com.netease.nusdk.base;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.device.RequestState;
import com.netease.nusdk.download.DownloadRequest;
import com.netease.nusdk.protocol.CommandPacket;
import com.netease.nusdk.protocol.FooterPacket;
import com.netease.nusdk.protocol.HeaderPacket;
import com.netease.nusdk.protocol.ProtoVersion;
import com.netease.nusdk.protocol.ProtocolRequestBuilder2;
import com.netease.nusdk.usercenter.ResourceUtils;
import com.netease.nusdk.utils.PacketWriter2;
import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.utils.XorByteArrayUtils;

import java.util.UUID;

public class ComReq {

    private RequestState requestState;

    public ComReq(){
        requestState = new RequestState();
    }

    public void request(final Context context, final IPW param, final int id, final int respCmd, IHttpListener iHttpListener){
        PacketWriter2 pw2 = new PacketWriter2();
        byte[] temp = param.toByteArray();
        pw2.write(temp);
        // This state object is shared by every call on this instance, so listener and respCmd
        // are overwritten on each request.
        RequestState requestState = this.requestState;
        boolean isOk = false;
        try{
            requestState.listener = iHttpListener;
            requestState.respCmd = respCmd;
            // The packet is built as header, protocol version, footer (left out for id 0x204),
            // then the command packet carrying the payload bytes.
            ProtocolRequestBuilder2 pb = new ProtocolRequestBuilder2();
            pb.addElement(new HeaderPacket());
            pb.addElement(new ProtoVersion(IUtils.bytesToString(NEChannelConst.VERSION)));
            if (id != 0x204){
                pb.addElement(new FooterPacket());
            }
            pb.addElement(new CommandPacket(id, pw2));

            // pick the endpoint by protocol id
            String finalURL = NEConst.ORDER_URL;
            String urlTag = "/fs/order";
            // Example: id 0x303 turns STATS_URL's heartbeat path into init and is tagged
            // /online/time/init. Ids not listed keep ORDER_URL and /fs/order.
            switch (id){
                case 0x303: {
                    finalURL = NEConst.STATS_URL.replace("heartbeat", "init");
                    urlTag = "/online/time/init";
                    break;
                }
                case 0x301: {
                    finalURL = NEConst.STATS_URL;
                    urlTag = "/online/time/heartbeat";
                    break;
                }
                case 0x219: {
                    finalURL = NEConst.STATS_URL.replace("online/time/heartbeat", "sdkError/push");
                    urlTag = "/sdkError/push";
                    break;
                }
                case 0x1ce:
                case 0x1d4:
                case 0x1d6:
                case 0x1d8:
                case 0x204:
                case 0x206:
                case 0x208:
                case 0x211:
                case 0x213:{
                    // String.replace changes every occurrence of "order" in ORDER_URL, not only
                    // the final path segment.
                    finalURL = NEConst.ORDER_URL.replace("order", "bs");
                    urlTag = "/fs/bs";
                    break;
                }
                default:{
                    break;
                }
            }
            Log.e(requestState.tag, "requestUrl = "+finalURL);
            // The request id is a UUID with its dashes removed, uppercased, followed by "-0": 32
            // hex characters, then the suffix.
            String urlRID = UUID.randomUUID().toString().replace("-", "").toUpperCase()+"-0";
            // Example: id 0x301 gives the tag "0x0301"; ids wider than four hex digits print with
            // more digits.
            String urlTagC = "0x"+String.format("%04x", id);
            byte[] b = pb.toByteArray();
            Utils.getRandom();
            // The body sent is the output of XorByteArrayUtils.decode applied to the built packet,
            // not the raw packet bytes.
            byte[] data = XorByteArrayUtils.decode(b);

            DownloadRequest downloadRequest =
                    new DownloadRequest(new String(finalURL), requestState.savePath, requestState, Utils.getMainHandler());
            downloadRequest.setParam(DownloadRequest.bodyKey, data);
            downloadRequest.setParam("x-neshpt-api", urlTag);
            downloadRequest.setParam("x-neshpt-api-tag", urlTagC);
            // These headers carry the API path, the command tag, the SDK version, app id, OS,
            // device id, a millisecond timestamp, the request id and the locale language.
            downloadRequest.setParam("x-neshpt-sdkver", NEConst.NUSDK_VERSION);
            downloadRequest.setParam("x-neshpt-appid", Utils.getAppId(context));
            downloadRequest.setParam("x-neshpt-os", "aos");
            downloadRequest.setParam("x-neshpt-device", Utils.getNEDeviceId(context));
            downloadRequest.setParam("x-neshpt-ts", Long.toString(System.currentTimeMillis()));
            downloadRequest.setParam("x-neshpt-rid", urlRID);
            downloadRequest.setParam("x-neshpt-lang", ResourceUtils.getLocaleLanguage());

            // A non-null task from submit counts as accepted. From then on, any reply goes to the
            // requestState passed into the DownloadRequest, which holds the listener.
            if (requestState.downloadManager.submit(downloadRequest, true) != null){
                Log.e(requestState.tag, "request downloadTask is not null.");
                isOk = true;
            }
        }catch (Exception e){
            Log.e(requestState.tag, e.toString());
            e.printStackTrace();
            isOk = false;
        }
        // Reports success false with null data and an empty string, whether the request failed by
        // exception or by a null task.
        if (!isOk){
            iHttpListener.response(false, null, "");
        }
    }
}
