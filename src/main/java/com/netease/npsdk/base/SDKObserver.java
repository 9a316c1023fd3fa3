/*
 * Abstract observer that turns the generic onUpdate dispatch into a deeplink callback. Its default
 * onDeeplinkComplete only logs.
 */
package com.netease.npsdk.base;

import com.netease.npsdk.utils.LogHelper;

public abstract class SDKObserver extends BaseObserver{
    private static final String TAG = "SDKObserver";

    @Override
    public void onUpdate(int action, Object[] params) {
        if (action == NPConst.CallbackType.TYPE_DEEPLINK) {
            // params must hold at least two elements, each a String or null, or the index access
            // or cast throws.
            onDeeplinkComplete((String) params[0], (String) params[1]);
        }
    }

    /**
     * 深度链接处理完成回调
     *
     * @param dpUrl 深度链接地址
     * @param dpPath 深度链接路径
     */
    public void onDeeplinkComplete(String dpUrl,String dpPath){
        LogHelper.log(TAG,"dpUrl：" + dpUrl + ", dpPath：" + dpPath);
    }
}
