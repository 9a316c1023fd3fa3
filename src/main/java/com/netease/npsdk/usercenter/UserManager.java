package com.netease.npsdk.usercenter;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.helper.NPInfoListener;

import java.util.Map;

/**
 * Account operations the SDK exposes. Callers depend only on this interface, so a signature change
 * here affects every implementation and every caller.
 */
public interface UserManager {

    /**
     * 用户组件初始化
     *
     * @param context 上下文
     */
    void init(Context context);


    /**
     * 唤起登录界面
     *
     * @param activity 上下文
     */
    void login(Activity activity, NPLoginListener listener);


    /**
     * @param activity 上下文
     */
    void showUserCenter(Activity activity);

    /**
     * 登出账号
     *
     * @param activity 上下文
     */
    void logout(Activity activity);

    /**
     * 退出游戏，仅在activity 退出时调用方法。
     *
     * @param activity 上下文
     */
    void exit(Activity activity);

    /**
     * 判断用户是否处于登录状态
     *
     * @return 是否登录
     */
    boolean isLogined();

    /**
     * 实名作填写与提交接口
     *
     * @param activity 上下文
     */
    @Deprecated
    void realNameRegister(final Activity activity, String userName, String userIdCard, String mobile, final NPRealNameRegListener listener);


    /**
     * 账号切换
     *
     * @param activity 上下文
     */
    void switchAccount(final Activity activity);

    /**
     * 角色信息上报
     *
     * @param activity 上下文
     */
    void submitRoleInfo(final Activity activity, NPRoleInfo roleInfo, NPSubmitRoleListener listener);


    /**
     * 显示浮动按钮
     *
     * @param activity 上下文
     */
    void showFloatView(final Activity activity, int gravity);

    /**
     * 隐藏浮动按钮
     */
    void hideFloatView(Activity activity);


    /**
     * 悬浮球是否开启
     *
     * @return true :显示；false 隐藏
     */
    boolean isFloatOpen();

    /**
     * 绑定账号
     *
     * @param listener 监听回调
     */
    void bindAccount(Activity activity, NPBindAccountListener listener);


    /**
     * 进入用户中心
     *
     * @param context 上下文
     */
    void enterUserPlatform(Activity context);


    /**
     * Lifecycle hooks named after the matching Activity callbacks. Each receives the activity
     * whose callback fired.
     */
    void onPause(Activity context);

    void onResume(Activity context);

    void onStop(Activity context);

    void onDestroy(Activity context);

    /**
     * 防沉迷查询
     *
     * @param listener information 的回调
     */
    void antiAddictionQuery(Activity activity, NPInfoListener listener);

    /**
     * 扩展功能
     *
     * @param context 上下文
     */
    void extendFunction(final Activity context, Map<String, String> params);

}
