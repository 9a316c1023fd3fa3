/*
 * Defines the fixed list of tracking events for app start, SDK initialisation, login,
 * registration, payment and page-close actions. Each constant pairs code, the event name sent to
 * the tracking service, with desc, a Chinese note for people reading the logs. TrackingUtils.track
 * sends only code to DTSDK.trackEvent and writes desc only to the log. Renaming a code therefore
 * changes what the backend receives, while editing desc does not.
 */
package com.netease.npsdk.tracking

// 这个是事件名的集合
enum class Events(val code:String,val desc:String) {
    /***********通用***********/
    start("_np_start", "启动APP"),
    /**
     * Each code here is the constant's own name with an _np_ prefix added.
     */
    initial("_np_initial", "调用初始化接口"),
    /**
     * Names ending in _true or _false are the two outcomes of the step named by the same prefix.
     * TrackingUtils picks one of such a pair from a success flag.
     */
    initial_true("_np_initial_true", "初始化成功"),
    initial_false("_np_initial_false", "初始化失败"),

    /***********登录***********/
    login("_np_login", "调用login接口"),
    login_first("_np_login_first", "发起一次登录请求"),
    login_auto("_np_login_auto", "发起自动登录请求"),
    login_first_true("_np_login_first_true", "成功调起SDK登录弹窗"),
    login_second_true("_np_login_second_true", "成功调起SDK二次登录弹窗"),
    register_mail_click("_np_register_mail_click", "点击SDK登录弹窗中的“立即注册”按钮"),
    register_mail("_np_register_mail", "进入邮箱注册页面"),
    register_mail_submit("_np_register_mail_submit", "用户点击提交按钮"),
    register_mail_verify("_np_register_mail_verify", "用户点击激活按钮"),
    register_mail_activate("_np_register_mail_activate", "用户点击页面“前往激活”按钮"),
    register_mail_true("_np_register_mail_true", "邮箱注册成功"),
    register_mail_false("_np_register_mail_false", "邮箱注册失败"),
    /**
     * TrackingUtils.trackAutoLoginResult sends these two with new_user and login_type, and adds
     * error_desc on failure.
     */
    login_auto_true("_np_login_auto_true", "用户自动登录成功"),
    login_auto_false("_np_login_auto_false", "用户自动登录失败"),

    /**
     * Each login method from here to login_mail_false has an entry event sent by trackLoginInvoke
     * and a result pair chosen by trackLoginResult. Both are keyed by loginType: visitor 5, wechat
     * 7, phonesms 1, phonepassword 2, quick 11, mail 3.
     */
    login_visitor("_np_login_visitor", "点击游客登录按钮"),
    login_visitor_true("_np_login_visitor_true", "游客登录成功"),
    login_visitor_false("_np_login_visitor_false", "游客登录失败"),

    login_wechat("_np_login_wechat", "点击微信登录按钮"),
    login_wechat_true("_np_login_wechat_true", "微信登录成功"),
    login_wechat_false("_np_login_wechat_false", "微信登录失败"),

    login_phonesms("_np_login_phonesms", "进入手机验证码界面"),
    login_phonesms_next("_np_login_phonesms_next", "点击“下一步”获取手机验证码"),
    login_phonesms_input("_np_login_phonesms_input", "用户输入验证码"),
    login_phonesms_true("_np_login_phonesms_true", "手机验证码登录成功"),
    login_phonesms_false("_np_login_phonesms_false", "手机验证码登录失败"),

    login_phonepassword("_np_login_phonepassword", "进入手机密码登录页面"),
    login_phonepassword_submit("_np_login_phonepassword_submit", "手机密码点击登录按钮"),
    login_phonepassword_true("_np_login_phonepassword_true", "手机密码登录成功"),
    login_phonepassword_false("_np_login_phonepassword_false", "手机密码登录失败"),

    login_quick("_np_login_quick", "点击一键登录按钮"),
    login_quick_true("_np_login_quick_true", "一键登录成功"),
    login_quick_false("_np_login_quick_false", "一键登录失败"),

    login_mail("_np_login_mail", "进入邮箱登录页面"),
    login_mail_click("_np_login_mail_click", "点击邮箱登录按钮"),
    login_mail_true("_np_login_mail_true", "邮箱登录成功"),
    login_mail_false("_np_login_mail_false", "邮箱登录失败"),
    // 下面这个是所有登录方式最终的统计
    login_true("_np_login_true", "最终成功给出登录总成功回调"),
    login_false("_np_login_false", "最终成功给出登录失败总回调"),

    /***********支付***********/
    pay("_np_pay", "客户端调用支付接口"),
    pay_official("_np_pay_official", "成功打开SDK支付弹窗"),
    pay_official_submit("_np_pay_official_submit", "点击支付弹窗的提交按钮"),
    pay_wechat("_np_pay_wechat", "调起微信支付"),
    pay_wechat_true("_np_pay_wechat_true", "微信支付成功"),
    pay_wechat_false("_np_pay_wechat_false", "微信支付失败"),
    pay_ali("_np_pay_ali", "调起支付宝支付"),
    pay_ali_true("_np_pay_ali_true", "支付宝支付成功"),
    pay_ali_false("_np_pay_ali_false", "支付宝支付失败"),

    pay_wechatqrcode("_np_pay_wechatqrcode", "微信扫码支付"),
    pay_wechatqrcode_true("_np_pay_wechatqrcode_true", "微信扫码支付成功"),
    pay_wechatqrcode_false("_np_pay_wechatqrcode_false", "微信扫码支付失败"),
    pay_aliqrcode("_np_pay_aliqrcode", "支付宝扫码支付"),
    pay_aliqrcode_true("_np_pay_aliqrcode_true", "支付宝扫码支付成功"),
    pay_aliqrcode_false("_np_pay_aliqrcode_false", "支付宝扫码支付失败"),

    /***********关闭***********/
    login_first_close("_np_login_first_close", "点击sdk主登录弹窗关闭按钮"),
    login_second_close("_np_login_second_close", "点击sdk二次登录弹窗关闭按钮"),
    login_phonesms_close("_np_login_phonesms_close", "点击手机号验证码页面关闭按钮"),
    login_phonepassword_close("_np_login_phonepassword_close", "点击手机号密码页面关闭按钮"),
    login_other_close("_np_login_other_close", "点击其他登录方式页面页面关闭按钮"),
    login_mail_close("_np_login_mail_close", "点击邮箱登录页面关闭按钮"),
    /**
     * The last entry needs no semicolon because the enum declares no members after its constants.
     */
    pay_official_close("_np_pay_official_close", "点击sdk支付弹窗“取消”按钮")

}
