/*
 * Groups shared constants; CallbackType gives callback kinds, with deep link as 1.
 */
package com.netease.nusdk.base;

public interface NEConstants {

	public interface CallbackType {

		/** 深度链接回调 */
		public static final int TYPE_DEEPLINK = 1;
	
	}
}
