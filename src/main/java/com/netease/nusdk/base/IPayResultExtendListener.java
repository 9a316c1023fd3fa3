package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEPayResultExtendListener;

/**
 * The Unity side's pay-result extension listener.
 */
public interface IPayResultExtendListener extends NEPayResultExtendListener {
}
