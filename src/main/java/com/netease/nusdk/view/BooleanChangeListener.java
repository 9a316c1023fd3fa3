package com.netease.nusdk.view;

/**
 * 个性化广告开启/关闭事件监听类
 */
public interface BooleanChangeListener {
    /**
     * 当切换投放个性化广告按钮的状态时会回调此方法
     *
     * @param b 投放个性化广告按钮是否是开启状态
     */
    void onPersonalizedAdChanged(boolean b);
}
