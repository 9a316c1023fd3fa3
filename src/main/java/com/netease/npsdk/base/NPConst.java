/*
 * Holds the mutable SDK-wide flags and fixed constants, and builds every server and web address
 * from the current server environment. The address fields stay null until init() runs. init()
 * reads the environment from the NPEnvironment singleton, so setServerEnv should be called first;
 * otherwise it falls back to FORMAL. The nested classes and interfaces group related codes and
 * string keys. Interface fields are implicitly public static final.
 */
package com.netease.npsdk.base;

public class NPConst {
    //版本号
    public static String NPSDK_VERSION = "2.0.4";

    @Deprecated
    public static boolean INIT_SUCCESS = false;

    //默认登录类型
    public static String LOGIN_TYPE_DEFAULT = "";
    //访客是否转正
    public static boolean IS_CCF_VISITOR = false;
    public static boolean IS_PERMISSION = false;
    //是否显示浮标
    public static boolean IS_SHOW_FLOAT = true;

    //当前感知的语言环境
    public static String LANG = "";

    //是否在首页健康游戏提示框显示防沉迷提示
    public static volatile boolean SHOW_CAIS = false;
    //是否显示游戏角色超过一定时间(15min)的防沉迷提示
    public static volatile boolean SHOW_CAIS_15 = false;

    public static String PACKAGE_ID = "";

    /**
     * Fields declared in an interface are implicitly public static final, so this key needs no
     * modifiers.
     */
    public interface SPParams {
        String SP_FIRST_LAUNCH_TIME = "sp_first_launch_time";
    }

    /**
     * Login outcome codes: success, error and the anti-login failure are positive, while a network
     * failure is the only negative value (-1).
     */
    public static class LoginResult {
        public final static int ANTI_LOGIN_FAIL = 3;
        public final static int LOGIN_SUCCESS = 1;
        public final static int LOGIN_ERROR = 2;
        public final static int NETWORK_ERROR = -1;
    }

    //可以登录的方式(配置与实现)
    public final static String LOGIN_TYPE_VISITOR = "visitor";
    public final static String LOGIN_TYPE_GOOGLE = "google";
    public final static String LOGIN_TYPE_FACEBOOK = "facebook";
    public final static String LOGIN_TYPE_WECHAT = "wechat";

    public final static String LOGIN_TYPE_MOBILE = "mobile";
    public final static String LOGIN_TYPE_MOBILE_PASSWORD = "mobile_pass";
    public final static String LOGIN_TYPE_EMAIL = "email";

    public final static String CCF_VISITOR = "ccf_visitor";

    public final static String CANCLE_USERPROTOCOL = "cancle_user_protocol";

    /**
     * The phase constants and the last two constants overlap (1 and 3), so a value only has
     * meaning within the group it was taken from.
     */
    public interface TrackerConstants {
        public static final int START = 1;
        public static final int HUME = 2;
        public static final int END = 3;
        public static final int TOUTIAO = 1;
        public static final int REYUN = 3;
    }

    /**
     * Payment failure codes sit in the 30xxx range and are returned as ints, not strings.
     */
    public static final int PAY_WECHAT_PREPAY_FAIL = 30100;
    public static final int PAY_SAVE_ORDERNUM_FAIL = 30200;

    /**
     * String key for a network failure, distinct from Message.NETWORK_ERROR, which holds a
     * different value.
     */
    public static final String NETWORK_ERROR = "network_error";

    /******用户反馈错误提示******/
    public static final String INIT_FAIL = "init_fail";
    public static final String NOT_ADULTS_AUTH = "not_adults_auth";
    public static final String NOT_REAL_NAME = "not_real_name_auth";

    /**
     * These address fields are null until init() assigns them, so any reader must run after
     * init().
     */
    public static String COLLECT_URL;//隐私信息搜集收集
    public static String BASE_URL;
    public static String REQUEST_SERVER_URL;

    //网页跳转链接
    public static String REGISTER_URL;
    public static String RESET_PASSWPRD_URL;
    public static String BIND_ACCOUNT_URL;
    public static String REAL_NAME_URL;
    public static String CUSTOMER_SERVICE_URL;

    public static String GET_USER_AVATARS;
    public static String STATISTIC_URL;
    public static String ACCOUNT_AGENT_GET_URL;
    public static String ACCOUNT_AGENT_POST_URL;

    public static String NPL_BASE_URL;

    public static String USER_HELP;
    public static String USER_MANNAGE;
    /**
     * The unbind, verify-code and login/bind pairs reuse the values 1 and 2. The trailing flag
     * comments tell which parameter each pair belongs to.
     */
    public static final int UNBIND_PHONE = 1;//flag1
    public static final int UNBIND_EMAIL = 2;//flag1
    public static final int GET_VERITY_CODE_BY_PHONE = 1; //flag 2
    public static final int GET_VERITY_CODE_BY_EMAIL = 2; //flag 2
    public static final int URS_LOGIN = 1;
    public static final int URS_BIND = 2;

    // 根据服务器环境初始化各接口及网页地址
    public static void init() {
        // getServerEnv never returns null here, because an unset environment is replaced with
        // FORMAL.
        NPEnvironment.ServerEnv serverEnv = NPEnvironment.getInstance().getServerEnv();
        // FORMAL and the final else branch assign the same production payment base, so an
        // unexpected value still lands on production.
        if (serverEnv == NPEnvironment.ServerEnv.FORMAL) {
            BASE_URL = "https://pay.example/payserver";
        } else if (serverEnv == NPEnvironment.ServerEnv.QA) {
            BASE_URL = "http://qa.pay.example/payserver";
        } else if (serverEnv == NPEnvironment.ServerEnv.QASDK) {
            BASE_URL = "http://qasdk.pay.example/payserver";
        } else if (serverEnv == NPEnvironment.ServerEnv.DEV) {
            BASE_URL = "http://dev.pay.example/payserver";
        } else {
            BASE_URL = "https://pay.example/payserver";
        }
        // Each service endpoint is the payment base plus a fixed path; for example, the avatar
        // endpoint is the base followed by "/bs/avatars". Reassigning BASE_URL later would not
        // update these already-built strings.
        REQUEST_SERVER_URL = BASE_URL + "/fs/service";
        GET_USER_AVATARS = BASE_URL + "/bs/avatars";
        STATISTIC_URL = BASE_URL + "/statistic";
        ACCOUNT_AGENT_GET_URL = BASE_URL + "/bs/account/get";
        ACCOUNT_AGENT_POST_URL = BASE_URL + "/bs/account/post";

        // The web base and NPL_BASE_URL come from a second chain in which FORMAL falls into the
        // else branch. NPL_BASE_URL keeps a trailing slash while the web base does not, so paths
        // are appended differently to each.
        String BASE_WEB_URL;
        if (serverEnv == NPEnvironment.ServerEnv.QA) {
            BASE_WEB_URL = "http://qa.web.example";
            NPL_BASE_URL = "http://qa.account.example/";
        } else if (serverEnv == NPEnvironment.ServerEnv.QASDK) {
            BASE_WEB_URL = "http://qasdk.web.example";
            NPL_BASE_URL = "http://qasdk.account.example/";
        } else if (serverEnv == NPEnvironment.ServerEnv.DEV) {
            BASE_WEB_URL = "http://dev.web.example";
            NPL_BASE_URL = "http://dev.account.example/";
        } else {
            BASE_WEB_URL = "https://web.example";
            NPL_BASE_URL = "https://account.example/";
        }
        // All web pages hang off the chosen web base. REGISTER_URL and BIND_ACCOUNT_URL resolve to
        // the same page.
        COLLECT_URL = BASE_WEB_URL + "/pass/sdk/privacy";
        USER_HELP = BASE_WEB_URL + "/pass/help";
        REGISTER_URL = BASE_WEB_URL + "/pass/sdk";
        BIND_ACCOUNT_URL = BASE_WEB_URL + "/pass/sdk";
        RESET_PASSWPRD_URL = BASE_WEB_URL + "/pass/sdk/resetpwd";
        REAL_NAME_URL = BASE_WEB_URL + "/pass/sdk/realname";
        USER_MANNAGE = BASE_WEB_URL + "/pass/sdk/manageNew";
        CUSTOMER_SERVICE_URL = BASE_WEB_URL + "/pass/qiyu";
    }

    /**
     * Referenced as NPConst.Message.NETWORK_ERROR; its value differs from the outer
     * NPConst.NETWORK_ERROR of the same name.
     */
    public static class Message {
        public static final String NETWORK_ERROR = "user_center";
    }

    //////////////////////////////////////////////
    ///////////微信客服相关///////////////
    ///////////////////////////////////////////////
    public static final String WX_CLOSE = "CLOSE_WX";
    public static final String WX_HOME = "WX_HOME";
    public static final String WX_BIND_SUCCESS = "WX_BIND_SUCCESS";
    public static final String WX_BIND_FAILED = "WX_BIND_FAILED";
    public static final String WX_PAY_FAILED = "WX_PAY_FAILED";
    public static final String WX_PAY_CANCEL = "WX_PAY_CANCEL";

    /**
     * Scene identifiers are plain strings, so comparisons must use equals rather than reference
     * checks.
     */
    public static class Scene {
        public static final String INIT = "init_config"; //init场景
        public static final String LOGIN = "user_login"; //用户登录场景
        public static final String AUTO_LOGIN = "auto_login"; //用户自动登录场景
        public static final String NO_AUTO_LOGIN = "no_auto_login"; //用户非自动登录场景
        public static final String USER_PAY = "user_pay"; //用户支付场景
        public static final String USER_CENTER = "user_center";//账号中心菜单
        public static final String USER_REALNAME_FAILED = "user_realname_failed";//实名失败提示
        public static final String NOT_LOGIN_BROWSE_WEB = "not_login_browse_web";
        public static final String EMAIL_REGISTER_WEB = "email_register_web";
        // 防沉迷场景
        public static final String ANTI_ADDICTION_TIP_REALNAME = "anti_addiction_tip_realname";// 实名制提醒
        public static final String USER_LOGIN_IN_ANTI_ADDICTION = "user_login_in_anti_addiction";// 用户登录时的防沉迷管理
        public static final String USER_PLAYING_IN_ANTI_ADDICTION = "user_playing_in_anti_addiction";// 用户游玩时的防沉迷管理
        public static final String USER_PAY_IN_ANTI_ADDICTION = "user_pay_in_anti_addiction";// 用户支付时的防沉迷管理
    }

    public static class ExtraName {
        //扩展参数名
        public static final String SCENE = "scene";
    }

    /**
     * Integer response codes that callers compare against the server's numeric result.
     */
    public static class RespCode {

        public static final int BE_BANNED = 3113;//用户被封号
        public static final int IN_AUTH_FORBIDDEN_LOGIN = 20108;//用户认证后禁止登录
        public static final int AGE_APPROPRIATE = 3111;
        public static final int YD_CAPTCHA_1 = 3109;
        public static final int YD_CAPTCHA_2 = 3110;
    }

    public static class ACTION {
    }

    /**
     * All three callback types equal 1, so any check against one of them matches action 1.
     */
    public interface CallbackType {
        int TYPE_START = 1;
        int TYPE_DEEPLINK = 1;
        int TYPE_END = 1;
    }
}
