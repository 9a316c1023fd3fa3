/*
 * Channel ids, each a distinct single bit; NPPayInterface.pay matches one id at a time with ==.
 */
package com.netease.npsdk.pay;

public class PayType {
	public final static int YIJIE = 0x01;
	public final static int APLIPAY_WEB = 0x02;
	@Deprecated
	public final static int WX_WEB = 0x04;
	@Deprecated
	public final static int APLIPAY_APP = 0x08;
	public final static int WX_PLUGIN = 0x10;
	public final static int UPPAY_JAR = 0x20;
	public final static int UPPAY_APP = 0x40;
	public final static int CURRENCY_PAY = 0x80;
}
