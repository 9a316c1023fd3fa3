/*
 * Serializes the current order, read from OrderInfo's static getters, plus the user's id and
 * extend string from UserInfo, into a tagged chunk. All content is written into the superclass's
 * PacketWriter inside the constructor, so buildContent has nothing left to add. The write order is
 * the chunk's layout, and both constructors repeat it exactly.
 */
package com.netease.npsdk.protocol;

import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class OrderInfoChunkBuilder extends PacketWriterChunkBuilder {
    private static final int TAG = NPSdkProtocol.ORDER_INFO;

    public OrderInfoChunkBuilder() {
        super(TAG);
        PacketWriter w = getPacketWriter();
        w.writeU64(System.currentTimeMillis());
        w.writeUTF8WithULEB128Length(OrderInfo.getProductName());
        // The cast narrows the fee to int before it is written as a 32-bit field.
        w.writeU32((int)(OrderInfo.getTotalFee()));
        w.writeU64(UserInfo.getUserId());
        w.writeUTF8WithULEB128Length(UserInfo.getExtend());

        w.writeUTF8WithULEB128Length(OrderInfo.getOrderId());
        w.writeUTF8WithULEB128Length(OrderInfo.getCallbackUrl());
        w.writeU8(OrderInfo.getOrderType());

        w.writeUTF8WithULEB128Length(OrderInfo.getCallbackInfo());
        w.writeU64(OrderInfo.getGameId());
        w.writeUTF8WithULEB128Length(OrderInfo.getProductId());
        w.writeUTF8WithULEB128Length(OrderInfo.getCurrentcyType());
        LogHelper.log("OrderInfoChunk oid: " + OrderInfo.getOrderId());
    }

    /**
     * Writes the same layout as the no-argument constructor but under a caller-chosen tag and
     * without the log line; any change to the field sequence must be made in both constructors.
     */
    public OrderInfoChunkBuilder(int tag){
        super(tag);
        PacketWriter w = getPacketWriter();
        w.writeU64(System.currentTimeMillis());
        w.writeUTF8WithULEB128Length(OrderInfo.getProductName());
        w.writeU32((int)(OrderInfo.getTotalFee()));
        w.writeU64(UserInfo.getUserId());
        w.writeUTF8WithULEB128Length(UserInfo.getExtend());

        w.writeUTF8WithULEB128Length(OrderInfo.getOrderId());
        w.writeUTF8WithULEB128Length(OrderInfo.getCallbackUrl());
        w.writeU8(OrderInfo.getOrderType());

        w.writeUTF8WithULEB128Length(OrderInfo.getCallbackInfo());
        w.writeU64(OrderInfo.getGameId());
        w.writeUTF8WithULEB128Length(OrderInfo.getProductId());
        w.writeUTF8WithULEB128Length(OrderInfo.getCurrentcyType());
    }

    @Override
    public void buildContent() {
    }
}
